/*
 * Walks a tree stored as a bit sequence loaded from a stream, tracking a current bit and a running
 * offset. moveLeft steps one bit. moveRight skips forward past a balanced run of 0 and 1 bits,
 * using the two byte-indexed tables to jump whole bytes. After each move, the bit at the new
 * position sets terminal. getBitPosition returns the offset built from TERM_BITS and NONTERM_BITS,
 * which callers must set before moving, since both start at 0.
 */
package com.valrenix.transliterate.engine;

import com.valrenix.transliterate.utils.Util;

import java.io.InputStream;

public class Nodes {

    private boolean terminal;
    /**
     * Running offset returned by getBitPosition, kept apart from bitPtr.
     */
    private int nodeBits;
    /**
     * Index of the current bit; bit k is read from byte k>>3, counting from its most significant
     * bit.
     */
    private int bitPtr;
    public int TERM_BITS = 0;
    public int NONTERM_BITS = 0;
    private byte[] nodeData;
    public static final int[] POPCOUNTS = {8, 6, 6, 4, 6, 4, 4, 2, 6, 4, 4, 2, 4, 2, 2, 0, 6, 4, 4, 2, 4, 2, 2, 0, 4, 2,
            2, 0, 2, 0, 0, -2, 6, 4, 4, 2, 4, 2, 2, 0, 4, 2, 2, 0, 2, 0, 0, -2, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2,
            0, -2, -2, -4, 6, 4, 4, 2, 4, 2, 2, 0, 4, 2, 2, 0, 2, 0, 0, -2, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2, 0,
            -2, -2, -4, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2, 0, -2, -2, -4, 2, 0, 0, -2, 0, -2, -2, -4, 0, -2, -2, -4,
            -2, -4, -4, -6, 6, 4, 4, 2, 4, 2, 2, 0, 4, 2, 2, 0, 2, 0, 0, -2, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2, 0,
            -2, -2, -4, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2, 0, -2, -2, -4, 2, 0, 0, -2, 0, -2, -2, -4, 0, -2, -2, -4,
            -2, -4, -4, -6, 4, 2, 2, 0, 2, 0, 0, -2, 2, 0, 0, -2, 0, -2, -2, -4, 2, 0, 0, -2, 0, -2, -2, -4, 0, -2, -2,
            -4, -2, -4, -4, -6, 2, 0, 0, -2, 0, -2, -2, -4, 0, -2, -2, -4, -2, -4, -4, -6, 0, -2, -2, -4, -2, -4, -4,
            -6, -2, -4, -4, -6, -4, -6, -6, -8};
    public static final int[] TESTBITS = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1,
            1, 0, 0, 0, -1, -2, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 0, 0, 0, -1, -2, 0, 0, 0, 0, 0, 0, -1, -2, -1, -1, -1,
            -2, -2, -2, -3, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -2, 0, 0, 0, 0, 0, 0, -1, -2, -1, -1, -1,
            -2, -2, -2, -3, -4, -1, -1, -1, -1, -1, -1, -1, -2, -1, -1, -1, -2, -2, -2, -3, -4, -2, -2, -2, -2, -2, -2,
            -3, -4, -3, -3, -3, -4, -4, -4, -5, -6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -2, -1,
            -1, -1, -1, -1, -1, -1, -2, -1, -1, -1, -2, -2, -2, -3, -4, -1, -1, -1, -1, -1, -1, -1, -2, -1, -1, -1, -2,
            -2, -2, -3, -4, -2, -2, -2, -2, -2, -2, -3, -4, -3, -3, -3, -4, -4, -4, -5, -6, -2, -2, -2, -2, -2, -2, -2,
            -2, -2, -2, -2, -2, -2, -2, -3, -4, -2, -2, -2, -2, -2, -2, -3, -4, -3, -3, -3, -4, -4, -4, -5, -6, -3, -3,
            -3, -3, -3, -3, -3, -4, -3, -3, -3, -4, -4, -4, -5, -6, -4, -4, -4, -4, -4, -4, -5, -6, -5, -5, -5, -6, -6,
            -6, -7, -8};

    /**
     * load must be called before any move, because nodeData stays null until then.
     */
    public Nodes() {
        reset();
        nodeData = null;
    }

    public void load(InputStream is) {
        nodeData = Util.loadBinFile(is);
    }

    public void moveLeft() {
        nodeBits += NONTERM_BITS;
        bitPtr++;
        // Shifting the byte left by bitPtr&7 and masking with 128 reads the bit at that position
        // from the top; the byte's sign does not matter after the mask.
        terminal = ((int) (((nodeData[bitPtr >> 3] << (bitPtr & 7)) & 128)) > 0);
    }

    public void moveRight() {
        int ptr;
        int w;
        byte[] b = nodeData;
        int i = bitPtr;
        int j = 0;
        int k = bitPtr;
        // j gains one per 0 bit and loses one per 1 bit, and the scan stops on the first bit that
        // brings j back to 0, e.g. bits 0,0,1,1 stop on the fourth.
        while (true) {
            if ((i & 0x7) == 0) {
                ptr = i >> 3;
                int n = b[ptr] & 0xFF;
                // On a byte boundary, whole bytes are skipped while TESTBITS[n] + j > 0, each
                // adding POPCOUNTS[n] to j, before bit-by-bit scanning resumes in the byte that
                // fails the test.
                while (TESTBITS[n] + j > 0) {
                    j += POPCOUNTS[n];
                    ptr++;
                    n = b[ptr] & 0xFF;
                }
                i = ptr << 3;
            }
            w = ((int) b[i >> 3]) & 0xFF;
            terminal = ((int) (((w << (i & 7)) & 128)) > 0);
            if (terminal)
                j--;
            else
                j++;
            if (j == 0) break;
            i++;
        }
        bitPtr = i + 1;
        // Multiplication binds before the shift: moving 4 bits with TERM_BITS 3 and NONTERM_BITS 5
        // adds 4*8>>1 = 16.
        nodeBits += (bitPtr - k) * (TERM_BITS + NONTERM_BITS) >> 1;
        terminal = ((int) (((b[bitPtr >> 3] << (bitPtr & 7)) & 128)) > 0);
    }

    public boolean isTerminal() {
        return terminal;
    }

    public int getBitPosition() {
        return nodeBits;
    }

    public void reset() {
        terminal = false;
        bitPtr = 0;
        nodeBits = 0;
    }

}
