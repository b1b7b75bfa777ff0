package com.valrenix.transliterate.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Util {

    /**
     * The delimiter follows every element, so join(",", {"a","b"}) gives "a,b,".
     */
    public static String join(String delimiter, String[] s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            sb.append(s[i]);
            sb.append(delimiter);
        }
        return sb.toString();
    }


// reads a file (based on a stream) and returns it in a byte[]
    public static byte[] loadBinFile(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] file = null;
        byte[] buffer = new byte[512];
        int i = 0;

        try {
            while (true) {
                i = is.read(buffer);
                // read() returns -1 at end of stream; any exception makes the method return null.
                if (i <= 0)
                    break;
                os.write(buffer, 0, i);
            }
            is.close();
            file = os.toByteArray();
        } catch (Exception e) {
            try { is.close(); } catch (Exception closing) { }
            return null;
        }
        return file;
    }

    /* Converts Unicode to UTF8(byte[]) */
    public static byte[] encodeUTF8(String unicode) {
        // Each char takes at most 3 bytes, e.g. 'é' (0xE9) becomes 0xC3 0xA9; surrogate halves are
        // encoded one at a time.
        byte[] utf8 = new byte[unicode.length() * 3];
        int count = 0;

        for (int i = 0; i < unicode.length(); i++) {
            int ch = unicode.charAt(i);
            if (ch < 0x80) {
                utf8[count++] = (byte) ch;
            } else if (ch < 0x800) {
                utf8[count++] = (byte) (0xc0 | ((ch >> 6)));
                utf8[count++] = (byte) (0x80 | ch & 0x3f);
            } else {
                utf8[count++] = (byte) (0xe0 | ((ch >> 12)));
                utf8[count++] = (byte) (0x80 | ((ch >> 6) & 0x3f));
                utf8[count++] = (byte) (0x80 | (ch & 0x3f));
            }
        }
        byte[] newutf8 = new byte[count];
        System.arraycopy(utf8, 0, newutf8, 0, count);
        return newutf8;
    }

    /* Converts UTF8(byte[]) to Unicode */
    public static String decodeUTF8(byte[] utf8) {
        // Decoding never yields more chars than bytes, so this size always suffices.
        char[] unicode = new char[utf8.length];
        int count = 0;
        int i = 0;

        while (i < utf8.length) {
            int ch = utf8[i++] & 0x00ff;
            // Top 3 bits 110 start a 2-byte and 111 a 3-byte sequence, or a 4-byte one from 0xF0;
            // 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9. A lead byte too near the end throws
            // ArrayIndexOutOfBoundsException.
            switch (ch >>> 5) {
                case 6:
                    // 110xxxxx 10xxxxxx
                    ch &= 0x001f;
                    ch <<= 6;
                    ch |= utf8[i++] & 0x003f;
                    break;
                case 7:
                    if (ch >= 0xf0) {
                        // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx, a surrogate pair in UTF-16
                        ch = (ch & 0x07) << 18 | (utf8[i++] & 0x3f) << 12 | (utf8[i++] & 0x3f) << 6 | utf8[i++] & 0x3f;
                        unicode[count++] = Character.highSurrogate(ch);
                        ch = Character.lowSurrogate(ch);
                        break;
                    }
                    // 1110xxxx 10xxxxxx 10xxxxxx
                    ch &= 0x000f;
                    ch <<= 6;
                    ch |= utf8[i++] & 0x003f;
                    ch <<= 6;
                    ch |= utf8[i++] & 0x003f;
                    break;
                default:
                    // 0xxxxxxx (stray 10xxxxxx bytes are masked the same way)
                    ch &= 0x007f;
                    break;
            }
            unicode[count++] = (char) ch;
        }
        return new String(unicode, 0, count);
    }
}
