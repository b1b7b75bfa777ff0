package com.valrenix.transliterate.engine;

import java.util.Properties;

public class Config {
  private Properties properties;
  
  public Config(Properties prop) {
    this.properties = prop; 
  }

  /** bits allocated to each class  
   * in prop file 'cbits' is the key search for*/
  public int getClassBits() {
      // A missing key gives null, and parseInt then throws NumberFormatException.
      String s= properties.getProperty("cbits");
      return Integer.parseInt(s);
  }

  /** bits allocated to each feature,  
   * in prop file 'fbits' is the key search for*/
  public int getFeatureBits() {
      String s= properties.getProperty("fbits");
      return Integer.parseInt(s);
  }

  /** the list of cart attached to this 
   * in prop file 'carts' is the key search for */
  public int[] getCarts() {
      String s= properties.getProperty("carts");
      // Entries are not trimmed, so "97, 98" fails to parse; the list must be like "97,98".
      String cartNumbersS[] = s.split(",");
      int cartNumbers[] = new int[cartNumbersS.length];
      int idx = 0;
      for(String num:cartNumbersS)
      {
        cartNumbers[idx] = Integer.parseInt(num);
        idx++;
      }
      return cartNumbers; 
  }
}
