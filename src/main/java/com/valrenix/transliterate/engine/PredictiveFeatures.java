/*
 * Loads lists of strings, one list per feature, and tests whether a word holds one of a feature's
 * strings at a position. match finds that position through InvarIndex, offset by rel from idx2,
 * and matchAt does the string comparison.
 */
package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.LineReader;

import java.io.IOException;
import java.io.InputStream;

public class PredictiveFeatures {
    private static final String LOGTAG = PredictiveFeatures.class.getSimpleName();

    private int numFeatures;

    private String[][] featureArray;

    private void readFeature(LineReader lr, int num) throws IOException {
        int len = Integer.parseInt(lr.readLine());
        String[] tmp = new String[len];
        for (int i = 0; i < len; i++) {
            tmp[i] = lr.readLine();
        }
        featureArray[num] = tmp;
    }

    /**
     * Expected layout: a count line, then for each feature a length line followed by that many
     * string lines. An early end of data is logged, and the remaining features stay unset.
     */
    public PredictiveFeatures(InputStream in, String filename) {
        LineReader lr = new LineReader();
        lr.load(in);

        try {
            numFeatures = Integer.parseInt(lr.readLine());
            featureArray = new String[numFeatures][];

            for (int i = 0; i < numFeatures; i++) {
                readFeature(lr, i);
            }
        } catch (IOException e) {
            Logger.e(LOGTAG, "Error in loading features: " + filename, e);
        }
    }

    public int numFeatures() {
        return featureArray.length;
    }

    /**
     * A non-empty string of feature idx must start exactly at idx2 in str, compared
     * case-sensitively. Empty strings are skipped because they would match at any position.
     */
    public boolean matchAt(int idx, String str, int idx2) {
        if (idx2 < 0 || idx2 >= str.length())
            return false;
        String[] arr = featureArray[idx];
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].length() == 0)
                continue;
            if (str.regionMatches(false, idx2, arr[i], 0, arr[i].length()))
                return true;
        }
        return false;
    }

    /**
     * rel[0] and rel[1] are compared with how far each value of a nearby entry differs from the
     * entry at idx2. If no entry fits, the result is false and the feature strings are never read.
     */
    public boolean match(int idx, String str, int idx2, int rel[]) {
        int[][] ind = InvarIndex.getIndList(str);
        boolean posPresent = false;
        int pos = 0;
        int focus[] = ind[idx2];
        // Looks within 4 entries of idx2 for one offset from it by rel; pos ends equal to that
        // entry's index.
        for (int i = 0; i < ind.length; i++) {
            int entry[] = ind[i];
            if (Math.abs(idx2 - i) > 4) {
                pos++;
                continue;
            }
            if (entry[0] - focus[0] == rel[0] && entry[1] - focus[1] == rel[1]) {
                posPresent = true;
                break;
            }
            pos++;
        }
        if (!posPresent)
            return false;
        return matchAt(idx, str, pos);
    }
}
