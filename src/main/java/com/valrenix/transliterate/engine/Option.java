/*
 * Builds candidate words by taking one string from each letter group in every combination, and
 * sorts the valid ones into dictionary and non-dictionary options. Callers construct it with the
 * group count, call add once per group, then call done; after that getNext, getOption and
 * chosenIdx read the options, dictionary words first.
 */
package com.valrenix.transliterate.engine;

public class Option {
    private Dictionary dict;

    private int count; // # of letter groups from which to create words
    private String[][] litList; // list of list of strings (each group can have multiple letters)
    private int pos[]; // position in each group

    private int dictCount;
    private int nonDictCount;
    /**
     * Option count after done: dictCount + nonDictCount capped at MAX_OPT, and never below 1.
     */
    private int max;
    private int optPtr; // position in the options for returning.
    private String[] dictWords;

    private String[] nonDictWords;
    public static final int MAX_OPT = 100; // max number of options from each dictionary and non-dic words.

    private int counter;

    public Option(Dictionary dict, int size) {
        this.dict = dict;
        count = size;
        litList = new String[count][];
        pos = new int[count];
        dictWords = new String[MAX_OPT];
        nonDictWords = new String[MAX_OPT];
        dictCount = 0;
        nonDictCount = 0;
        optPtr = 0;
        for (int i = 0; i < count; i++) {
            pos[i] = 0;
        }
        counter = 0;
    }

    public void add(String[] lits) {
        litList[counter] = lits;
        counter++;
    }

    public String makeWord() {
        StringBuffer s = new StringBuffer();
        String tmp;
        for (int i = 0; i < count; i++) {
            tmp = litList[i][pos[i]];
            if (tmp.charAt(0) == '\uE000') // skip deletion
                continue;
            s.append(tmp);
        }
        return s.toString();
    }

    public void done() {
        String w;
        int i;
        while (true) {
            w = makeWord();
            if (check(w)) // true if we have enough words
                break;
            // Advances like an odometer with group 0 fastest: for group lengths 2 and 3 the
            // positions run (0,0), (1,0), (0,1), (1,1) up to (1,2), and the next step wraps both
            // back to 0.
            for (i = 0; i < count; i++) {
                pos[i] = (pos[i] + 1) % litList[i].length;
                if (pos[i] != 0)
                    break;
            }
            // every group wrapped around: all combinations have been tried
            if (i >= count)
                break;
        }
        max = ((dictCount + nonDictCount < MAX_OPT) ? dictCount + nonDictCount : MAX_OPT);
        // If no word was valid, the combination of each group's first string becomes the single
        // non-dictionary option, so getNext still has one option to return.
        if (max == 0) {
            for (i = 0; i < count; i++) {
                pos[i] = 0;
            }
            nonDictWords[0] = makeWord();
            max = 1;
            nonDictCount = 1;
        }
        pos = null;
        litList = null;
        optPtr = 0;
    }

    public boolean check(String word) {
        if (dict.isValidWord(word)) {
            if (dict.isDictWord(word)) {
                dictWords[dictCount++] = word;
                // Filling the dictionary list ends the enumeration, while a full non-dictionary
                // list only stops storing more non-dictionary words.
                if (dictCount >= MAX_OPT)
                    return true;
            } else {
                if (nonDictCount < MAX_OPT) {
                    nonDictWords[nonDictCount++] = word;
                }
            }
        }
        return false;
    }

    public String getNext() {
        String ret = getOption(optPtr);
        // max stays 0 until done runs, so calling this earlier divides by zero.
        optPtr = (optPtr + 1) % max;
        return ret;
    }

    public int chosenIdx() {
        // With max 3, after the call that returned option 2 optPtr is back at 0, so this gives 2.
        return optPtr == 0 ? max - 1 : optPtr - 1;
    }

    public String getOption(int n) {
        if (n < 0 || n >= max) {
            return "";
        }
        return (n < dictCount) ? dictWords[n] : nonDictWords[n - dictCount];
    }

    public int getOptionsCount() {
        return max;
    }
}
