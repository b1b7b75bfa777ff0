package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * Lookup table of words to their transliterations, read from lines holding
 * the word and its transliteration separated by whitespace, plus a set of
 * clashing words.
 */
public class ExtraDictionary {
    private static final String LOGTAG = ExtraDictionary.class.getSimpleName();
    
    private Hashtable<String,String> dict = new Hashtable<String,String>();

    /** Open the dictionary file.
     * 
     * @param stream to use
     * @param filename for debugging message output
     */
    public void loadDict(InputStream stream, String filename) {
        //line reader functionality accessed
        LineReader r = new LineReader();
        r.load(stream);
        if (!r.isOK()) {
            Logger.i(LOGTAG,"failed to load '" + filename + "' in Dictionary");
            return;
        }

        try {
            String words[];
			
            // The loop ends only by exception; an IOException with the message "EOF" is the normal
            // end.
            while (true) {
                // Tokens after the second are ignored, and a later duplicate key overwrites the
                // earlier one. Leading whitespace yields an empty first token, so the key becomes
                // "".
                words = r.readLineUnicode().split("\\s+");
                if (words.length < 2)
                    continue;
                dict.put(words[0], words[1]);
            }
        } catch (IOException e) {
            if (!e.getMessage().equals("EOF"))
            	Logger.i(LOGTAG,"Couldn't load extra Dictionary file  (ignoring)"); 
        } catch (NullPointerException e) {
        	Logger.i(LOGTAG,"Couldn't load extra Dictionary file (ignoring)"); 
        }
    }
    
    /** Stores words which also exist in EnglishDict
     */
    private HashSet<String> clashWords = new HashSet<String>();

    public void loadClash(InputStream stream, String filename) {
        LineReader r = new LineReader();
        r.load(stream);
        if (!r.isOK()) {
            Logger.w(LOGTAG,"failed to load '" + filename + "' in ExtraDictionary");
            return;
        }

        try {
            String line;
            while (true) {
                // Whole lines are stored untrimmed, so lookups must match them exactly.
                line = r.readLineUnicode();
                clashWords.add(line);
            }
        } catch(IOException e) {
            if (!e.getMessage().equals("EOF")) {
            	Logger.w(LOGTAG,"Couldn't load clash English Dictionary (ignore)"); 
            }
        }
    }
    
    /**
     * Only words read by loadClash count; dictionary entries do not.
     */
    public boolean isClashing(String word) {
        return clashWords.contains(word);
    }

    /** returns the transliteration stored for the word, or null */
    public String get(String s) {
    	// Hashtable rejects a null key with NullPointerException.
    	return dict.get(s);
    }



    /** Add a new word to the dictionary manually.
     * 
     * @param key word
     * @param value transliteration of word
     */
    public void addWord(String key, String value) {
        dict.put(key, value);
    }

    /** Reads the entries written by store.
     * 
     * @param in input stream of the dictionary file
     * @throws IOException error while reading
     */
    public void load(ObjectInputStream in) throws IOException {
        // Format written by store: an int count, then key and value pairs. Entries are added to
        // the existing ones, and equal keys are overwritten.
        int count = in.readInt();

        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            String value = in.readUTF();
            dict.put(key, value);
        }
    }

    /** Writes the entry count followed by each key and value.
     * 
     * @param out output stream of the dictionary file
     * @throws IOException error while writing
     */
    public void store(ObjectOutputStream out) throws IOException {
        out.writeInt(dict.size());

        // Hashtable iteration order is unspecified, and writeUTF throws for strings over 65535
        // encoded bytes.
        for (Map.Entry<String,String> word : dict.entrySet()) {
            out.writeUTF(word.getKey());
            out.writeUTF(word.getValue());
        }
    }
}
