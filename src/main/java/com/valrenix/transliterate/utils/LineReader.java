package com.valrenix.transliterate.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//This is used to read data one line at a time. It also strips off the '\n' (and '\r'),
//so that only the text of each line is returned
public class LineReader {
    byte[] fileData;
    int filePtr;

    public LineReader() {
        fileData = null;
    }

    /**
     * fileData is null if the stream can't be read; check isOK() first, or the read methods throw
     * NullPointerException.
     */
    public void load(InputStream in) {
        fileData = Util.loadBinFile(in);
        filePtr = 0;
    }

    public boolean isOK() {
        return (fileData != null);
    }

    public String readLineUnicode() throws IOException {
        byte[] bytes = readLineAsBytes();
        return Util.decodeUTF8(bytes);
    }

    public byte[] readLineAsBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // EOF is thrown only when reading starts at the end: a last line without '\n' is still
        // returned, and a blank line gives an empty result.
        if (filePtr >= fileData.length) {
            throw new IOException("EOF");
        }
        while (true) {
            if (filePtr >= fileData.length)
                break;
            // CR bytes are dropped wherever they occur, not only before LF.
            if (fileData[filePtr] == 13) {
                filePtr++;
                continue;
            }
            if (fileData[filePtr] == 10) {
                filePtr++;
                break;
            }
            baos.write(fileData[filePtr]);
            filePtr++;
        }
        return baos.toByteArray();
    }

    //this should not be used for unicode, as each byte is taken
    //as a single char
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();

        if (filePtr >= fileData.length) {
            throw new IOException("EOF");
        }
        while (true) {
            if (filePtr >= fileData.length)
                break;
            if (fileData[filePtr] == 13) {
                filePtr++;
                continue;
            }
            if (fileData[filePtr] == 10) {
                filePtr++;
                break;
            }
            // The byte is sign-extended, so 0xE9 becomes U+FFE9.
            sb.append((char) fileData[filePtr]);
            filePtr++;
        }
        return sb.toString();
    }
}
