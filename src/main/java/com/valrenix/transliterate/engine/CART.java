package com.valrenix.transliterate.engine;

import android.content.res.AssetManager;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.Util;

import java.io.IOException;
import java.util.Arrays;

/**
 * Class to represent a CART tree. There is one tree per input character; each
 * tree has its own data file (predictive-N.dat), its own nodes file
 * (predictive-N.dat.nodes) and its own classes file
 * (predictive-N.dat-classes). The predictive features are shared by all trees.
 */
public class CART {
  private static final String LOGTAG = CART.class.getSimpleName();

  String treeFilename;
  byte treeData[];
  Nodes nodes;
  Classes classes;
  PredictiveFeatures predFeatures;
  AssetManager manager;
  // configuration parameters
  int TOTAL_BITS;
  int FEATURE_BITS;
  int FEATURE_MASK;
  int CLASS_MASK;
  int BI_CLASS_MASK;
  int RELIDX_MASK;
  
  public CART(String langDir, int treeNumber, PredictiveFeatures predFeat,
		  Charmap charmap, int fbits, int cbits, AssetManager manager_) {

	this.manager = manager_;
    treeFilename = langDir + "predictive-" + treeNumber + ".dat";
    nodes = new Nodes();
    classes = new Classes(charmap);
    predFeatures = predFeat;
    nodes.TERM_BITS = cbits;
    // A non-terminal node holds the feature number in the low fbits bits and a 9 bit relative
    // index above it, e.g. fbits 7 gives 16 bit nodes.
    nodes.NONTERM_BITS = fbits + 9;
    TOTAL_BITS = fbits + 9;
    FEATURE_BITS = fbits;
    FEATURE_MASK = (1 << fbits) - 1;
    CLASS_MASK = (1 << cbits) - 1;
    BI_CLASS_MASK = (1 << (cbits * 2)) - 1;
    // Selects the 9 bits above the feature bits; for fbits 7 this is 0xFFFF - 0x7F = 0xFF80.
    RELIDX_MASK = ((1 << (fbits + 9)) - 1) - FEATURE_MASK;
  }

  public void load() throws IOException {
    treeData = Util.loadBinFile(manager.open(treeFilename));
    nodes.load(manager.open(treeFilename + ".nodes"));
    classes.load(manager.open(treeFilename + "-classes"), treeFilename + "-classes");
  }

  /**
   * reads num_bits bits at the current bit position of the nodes (mid byte or
   * across bytes)
   * 
   * @param num_bits
   *            the number of bits to read
   */
  private int readBits(int num_bits) {
    // Reads big-endian bits and sign-extends the result; callers mask it again. Needs num_bits
    // plus the unused bits of the last byte to fit in 32. Example: start_bit 3, num_bits 16 spans
    // 3 bytes with 5 trailing bits, so shiftBits = 11 and the final shift is 16.
    int offset = nodes.getBitPosition() / 8;
    int start_bit = nodes.getBitPosition() % 8;
    int val = 0;
    int end_bit = 0;
    int byteCount = 1;
    int beginByteBits = 0;
    int endByteBits = 0;

    beginByteBits = 8 - start_bit;
    end_bit = num_bits - beginByteBits;
    if (end_bit > 0) {
      // start and end are in different bytes
      int endBitPos = 0;
      if (end_bit % 8 != 0) {
        endBitPos = 8 - (end_bit % 8);
        endByteBits = end_bit / 8 + 2;
      } else {
        endByteBits = end_bit / 8 + 1;
      }
      byteCount = endByteBits;
      end_bit = endBitPos;
    } else if (end_bit < 0) {
      end_bit = -end_bit;
    } else {
      // start and end are in same byte
      end_bit = 0;
    }
    int shiftBits = 32 - num_bits - end_bit;
    for (int i = 0; i < byteCount; i++) {
      val = val << 8;
      val = val | (int) treeData[offset + i] & 0xFF;
    }
    // the arithmetic right shift keeps the sign of the value
    val = val << shiftBits;
    val = val >> (end_bit + shiftBits);
    return val;
  }

  /**
   * given, a 9 bit relative index value, we find its base 10 signed integer
   * value
   */
  private int[] getRelativeIndex(int bits) {
    int[] idx = new int[2];
    // RELIDX_MASK keeps the 9 bits of interest, the right shift gets their
    // face value
    int rel_bits = (bits & RELIDX_MASK) >> FEATURE_BITS;

    // Layout: bit 8 is the sign and bits 5-7 the magnitude of idx[0]; bit 4 is the sign and bits
    // 0-3 the magnitude of idx[1]. Example: 0x1A3 gives {-5, 3}.
    idx[0] = (rel_bits & 0xE0) >> 5;
    if ((rel_bits & 0x0100) != 0) {
      idx[0] = -idx[0];
    }
    idx[1] = rel_bits & 0xF;
    if ((rel_bits & 0x0010) != 0) {
      idx[1] = -idx[1];
    }
    return idx;
  }

  /**
   * @param str :
   *            - the input with # at the beginning and with an _ at
   *            the end ["#abcd_"]
   * 
   * @param focusIdx :
   *            - position in str of the character being looked up
   */
  public String[] lookup(String str, int focusIdx) {
    // reset the node pointer
    nodes.reset();
    // while node is not a leaf node we keep traversing
    while (!nodes.isTerminal()) {
      int idx = readBits(TOTAL_BITS);
      // get the feature and relative index values from the node data
      int feature = idx & FEATURE_MASK;
      int[] rel_idx = getRelativeIndex(idx);
      // An all-ones feature marks a node whose left child holds a 2*cbits class index instead of a
      // subtree.
      if (feature == FEATURE_MASK) {
        // the left branch holds the class index, read 2*cbits and return the
        // classes for it
        nodes.moveLeft();
        idx = readBits(nodes.TERM_BITS * 2);
        int classIdx = idx & BI_CLASS_MASK;
        return classes.getClasses(classIdx);
      } else if (feature <= predFeatures.numFeatures() - 1
          || feature == FEATURE_MASK) {
        // standard predictive feature: a match moves left, otherwise right
        if (predFeatures.match(feature, str, focusIdx, rel_idx)) {
          nodes.moveLeft();
        } else {
          nodes.moveRight();
        }
      } else if (feature > predFeatures.numFeatures() - 1 && feature != FEATURE_MASK) {
        // for feature ids beyond the predictive features a match moves right,
        // otherwise left
        if (predFeatures.match(feature, str, focusIdx, rel_idx)) {
          nodes.moveRight();
        } else {
          nodes.moveLeft();
        }
      }
    }
    // read the class index of the leaf
    int classIdx = readBits(nodes.TERM_BITS) & CLASS_MASK;
    Logger.i(LOGTAG, "returning classes: "+Arrays.asList(classes.getClasses(classIdx)).toString());
    return classes.getClasses(classIdx);
  }
}
