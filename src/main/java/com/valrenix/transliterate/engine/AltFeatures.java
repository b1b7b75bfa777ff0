package com.valrenix.transliterate.engine;

import com.valrenix.transliterate.utils.Util;

import java.io.InputStream;

public class AltFeatures {
  private byte data[] = null;

  public void load(InputStream in, String filename) {
    this.data = Util.loadBinFile(in);
  }

  /**
   * returns the alternative value for a given feature number
   */
  public int getAltFeature(int featureNum) {
    // Entries start at index 1, so feature n is read unsigned from byte n + 1.
    return data[featureNum + 1] & 0xFF;
  }
}
