/*
 * Splits a romanized word into syllable-like groups and returns an index pair for each emitted
 * character, giving its place within those groups. getIndList first folds each consonant-plus-'h'
 * pair into one uppercase letter. It then runs a character-class state machine to cut groups,
 * splits and re-merges each group around its consonants, and drops the '^' start marker. Next it
 * joins entries that follow one ending in 'H', and finally walks the entries to emit the pairs.
 * The four class strings and their lookup helpers are shared by every stage.
 */
package com.valrenix.transliterate.engine;

import java.util.ArrayList;

public class InvarIndex {
    /**
     * Vowel class; it also holds uppercase 'H', so a literal 'H' in the input behaves as a vowel
     * and drives the later join of entries after one ending in 'H'.
     */
    private static final String vowels = "aeiouAEIOUH";
    /**
     * Consonants whose directly following lowercase 'h' is folded into one uppercase letter, e.g.
     * "kh" becomes "K".
     */
    private static final String hPrefixes = "kgcjtdpb";
    /**
     * A lowercase 'h' lands in this class whenever it does not follow one of the fold consonants,
     * e.g. the 'h' in "sh".
     */
    private static final String semi_cons = "hvwy";
    /**
     * Consonant class; it includes the uppercase folded letters and the '^' marker that getIndList
     * puts before the word, so the first group always opens in the consonant state.
     */
    private static final String cons = "bcdfgjklmnpqrstxzKGCJTDPB^#_";

    /**
     * Each class test is a linear scan of its string, the same result as indexOf(c) >= 0.
     */
    private static boolean isVowel(char c) {
        for (int index = 0; index < vowels.length(); index++) {
            if (vowels.charAt(index) == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHPrefix(char c) {
        for (int index = 0; index < hPrefixes.length(); index++) {
            if (hPrefixes.charAt(index) == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSemiCons(char c) {
        for (int index = 0; index < semi_cons.length(); index++) {
            if (semi_cons.charAt(index) == c) {
                return true;
            }
        }
        return false;
    }

    static boolean isCons(char c) {
        for (int index = 0; index < cons.length(); index++) {
            if (cons.charAt(index) == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * A consonant advances the first value of its pair and a vowel or semi-consonant the second,
     * both counting from the entry's own index; for "khana" the entries are "Ka" and "na", giving
     * {0,0},{1,0},{0,1},{1,1},{1,2}.
     */
    public static int[][] getIndList(String input) {
        int inputLength = input.length();
        ArrayList<int[]> indlist = new ArrayList<int[]>();
        String specialRemovedString = "";
        int code = 0;
        for (int j = 0; j < inputLength; j++) {
            char c = input.charAt(j);
            // j++ skips the 'h' so the pair becomes a single character, e.g. "bhai" becomes "Bai";
            // an uppercase 'H' is never folded.
            if (isHPrefix(c) && j + 1 < inputLength && input.charAt(j + 1) == 'h') {
                specialRemovedString += Character.toUpperCase(c);
                j++;
            } else
                specialRemovedString += c;
        }
        // Because '^' is a consonant, the group machine starts in state 1; the marker is stripped
        // again after splitting.
        specialRemovedString = "^" + specialRemovedString;
        ArrayList<String> grpList = new ArrayList<String>();
        String grp = "";
        for (int l = 0; l < specialRemovedString.length(); l++) {
            char c = specialRemovedString.charAt(l);
            // 0: start
            // 1: cons
            // 2: semi_cons
            // 3: vowel (after cons or semi cons)
            // 4: vowel (at start)
            // 5: grp done
            if (code == 0) {
                // Start
                if (isCons(c)) {
                    // A semi-consonant or a character in no class is dropped in state 0, and an
                    // unclassified character is also dropped in states 1 and 2, since no branch
                    // adds it.
                    code = 1;
                    grp += c;
                } else if (isVowel(c)) {
                    grp += c;
                    code = 4;
                }
            } else if (code == 1) {
                // cons
                if (isCons(c)) {
                    grp += c;
                } else if (isSemiCons(c)) {
                    code = 2;
                    grp += c;
                } else if (isVowel(c)) {
                    code = 3;
                    grp += c;
                }
            } else if (code == 2) {
                // semi cons
                if (isSemiCons(c)) {
                    grp += c;
                } else if (isVowel(c)) {
                    code = 3;
                    grp += c;
                } else if (isCons(c)) {
                    // The consonant is not added; code 5 closes the group and the step back below
                    // replays it in state 0 as the start of the next group.
                    code = 5;
                }
            } else if (code == 3) {
                // vowel.
                if (isVowel(c)) {
                    grp += c;
                } else if (isSemiCons(c)) {
                    code = 2;
                    grp += c;
                } else {
                    // Any other character closes the group; an unclassified one is then replayed
                    // and dropped in state 0.
                    code = 5;
                }
            } else if (code == 4) {
                // vowel.
                if (isVowel(c)) {
                    grp += c;
                } else {
                    code = 5;
                }
            }
            if (code == 5) {
                grpList.add(grp);
                grp = "";
                // Step back so the character that closed the group is read again in state 0; every
                // closing branch leaves that character out of grp.
                l--;
                code = 0;
            }
        }
        // Keep the last group, which no closing character ended.
        if (grp.length() != 0) {
            grpList.add(grp);
        }

        ArrayList<String> grList1 = new ArrayList<String>();

        // Each multi-character group is cut into single consonants and runs of other characters,
        // then re-merged, e.g. "nna" splits into "n","n","a" and merges back to "nna".
        for (int listIndex = 0; listIndex < grpList.size(); listIndex++) {
            String str = grpList.get(listIndex);
            if (str.length() > 1) {
                code = 0;
                ArrayList<String> subGrList = new ArrayList<String>();
                String f = "";
                for (int l = 0; l < str.length(); l++) {
                    char c = str.charAt(l);
                    // 0: start
                    // 1: non-cons run
                    // 2: cons
                    if (code == 0) {
                        if (isCons(c)) {
                            code = 2;
                        } else {
                            f += c;
                            code = 1;
                        }
                    } else if (code == 1) {
                        if (isCons(c)) {
                            code = 2;
                        } else {
                            f += c;
                        }
                    }
                    if (code == 2) {
                        if (f.length() != 0) {
                            subGrList.add(f);
                            f = "";
                        }
                        String g = "";
                        g += c;
                        subGrList.add(g);
                        code = 0;
                    }
                }
                if (f.length() > 0) {
                    subGrList.add(f);
                }
                ArrayList<String> g = new ArrayList<String>();
                g.add(subGrList.get(0));
                if (subGrList.size() > 1) {
                    for (int k = 1; k < subGrList.size(); k++) {
                        String temp = subGrList.get(k);
                        if (isCons(temp.charAt(0))) {
                            // Comparison is with the whole previous entry, so "nn" forms one entry
                            // but a third 'n' starts a new one; any other consonant also starts a
                            // new entry.
                            if (g.get(g.size() - 1).equalsIgnoreCase(temp)) {
                                g.set(g.size() - 1, g.get(g.size() - 1) + temp);
                            } else {
                                g.add(temp);
                            }
                        } else {
                            // A non-consonant run always attaches to the entry before it, so
                            // within a group every entry after the first begins with a consonant.
                            g.set(g.size() - 1, g.get(g.size() - 1) + temp);
                        }
                    }
                }
                grList1.addAll(g);
            } else {
                grList1.add(str);
            }
        }
        grpList = grList1;
        // The marker is its own entry when the word began with a consonant, or the first character
        // of the first entry when it began with a vowel, e.g. "^aa" becomes "aa".
        if (grpList.get(0).equals("^")) {
            grpList.remove(0);
        } else {
            String f = grpList.get(0);
            if (f.charAt(0) == '^') {
                f = f.substring(1);
                grpList.set(0, f);
            }
        }

        grList1 = new ArrayList<String>();
        // At least one entry must remain here; an empty input leaves none and get(0) throws
        // IndexOutOfBoundsException.
        grList1.add(grpList.get(0));

        for (int index = 1; index < grpList.size(); index++) {
            // An entry whose first character matches that of a previous entry ending in 'H' is
            // appended to the last output entry; the test reads the unmerged previous entry, not
            // the merged one.
            if ((grpList.get(index - 1)).endsWith("H")) {
                if (grpList.get(index).charAt(0) == grpList.get(index - 1).charAt(0)) {
                    grList1.set(grList1.size() - 1,
                            grList1.get(grList1.size() - 1) + grpList.get(index));
                } else {
                    grList1.add(grpList.get(index));
                }
            } else {
                grList1.add(grpList.get(index));
            }
        }

        grpList = grList1;

        for (int l = 0; l < grpList.size(); l++) {
            String f = grpList.get(l);
            assert (f.length() > 0);
            char c = f.charAt(0);
            // vi counts consonant positions and hj vowel or semi-consonant positions, both
            // starting at the entry index l, while hi and vj stay at l.
            int vi = l, vj = l, hi = l, hj = l;

            // A folded uppercase consonant stood for two input characters, so it emits {l,l} then
            // {l+1,l}; Character.isUpperCase is false for '^', '#' and '_', so these emit one
            // pair.
            if (Character.isUpperCase(c) && isCons(c)) {
                c = Character.toLowerCase(c);
                indlist.add(new int[] {l, l});
                vi++;
                indlist.add(new int[] {vi, vj});
            } else {
                indlist.add(new int[] {l, l});
            }
            for (int i = 1; i < f.length(); i++) {
                c = f.charAt(i);
                // An inner uppercase consonant also advances vi twice, e.g. "kkha" folds to the
                // entry "kKa" at index 0 and yields {0,0},{1,0},{2,0},{0,1}.
                if (Character.isUpperCase(c) && isCons(c)) {
                    c = Character.toLowerCase(c);
                    if (isVowel(c) || isSemiCons(c)) {
                        hj++;
                        indlist.add(new int[] {hi, hj});
                    } else {
                        vi++;
                        indlist.add(new int[] {vi, vj});
                    }
                    vi++;
                    indlist.add(new int[] {vi, vj});
                } else {
                    // Vowels and semi-consonants advance hj, and consonants advance vi.
                    if (isVowel(c) || isSemiCons(c)) {
                        hj++;
                        indlist.add(new int[] {hi, hj});
                    } else {
                        vi++;
                        indlist.add(new int[] {vi, vj});
                    }
                }
            }
        }
        // The array is sized now and filled after the loop below; that loop changes the int[]
        // objects held in indlist, so the adjusted values appear in the array.
        int[][] indList = new int[indlist.size()][];
        // Across the leading run of non-consonant input characters, a vowel whose pair starts with
        // 0 gets its second value raised by one, e.g. "aap" goes from {0,0},{0,1},{1,1} to
        // {0,1},{0,2},{1,1}.
        for (int i = 0; i < indlist.size() && !isCons(input.charAt(i)); i++) {
            int[] t = indlist.get(i);
            if (t[0] == 0 && isVowel(input.charAt(i)))
                t[1]++;
        }
        indlist.toArray(indList);
        return indList;
    }

}
