/*
 * Holds one CART tree per configured tree number and turns preprocessed input into per-character
 * options. The constructor reads the language's config.properties to learn the tree numbers and
 * bit widths and creates each CART. load then reads every tree's files, and it must run before
 * convert. convert looks up each input character's tree by its character code and feeds the
 * results, in input order, to an Option.
 */
package com.valrenix.transliterate.engine;

import android.content.res.AssetManager;

import com.valrenix.fbchat.utils.Logger;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

public class CogniTransLanguage {
  private static final String LOGTAG = CogniTransLanguage.class.getSimpleName();
  
  private Language lang;
  private Hashtable<Integer, CART> carts;
  private Dictionary dict;
  private Preproc preProcessor;
  private AssetManager assetManager;


  public CogniTransLanguage(Language lang_, String path, PredictiveFeatures predFeat,
      Charmap charmap, Dictionary dict_, AssetManager assetM) throws IOException {
    this.lang = lang_;
    this.dict = dict_;
    this.assetManager = assetM;
    carts = new Hashtable<Integer, CART>();
    // The config must be initialized here before getConfig is called. The fbits and cbits it
    // supplies are shared by every tree.
    LanguageConfig.initializeLangConfig(lang, this.assetManager.open(path + "config.properties"));
    int cartNumbers[] = LanguageConfig.getConfig(lang).getCarts();
    for (int i = 0; i < cartNumbers.length; i++) {
      // Trees are keyed by number, and convert fetches them by character code, so a tree number is
      // the code of the character it handles.
      carts.put(cartNumbers[i], new CART(path, cartNumbers[i], predFeat, charmap, 
    		  LanguageConfig.getConfig(lang).getFeatureBits(), 
    		  LanguageConfig.getConfig(lang).getClassBits(), assetM));
    }
    //after carts we do preprocessing
    preProcessor = new Preproc();
  }

  public void load() throws IOException {
    int cartNumbers[] = LanguageConfig.getConfig(lang).getCarts();
    for (int i = 0; i < cartNumbers.length; i++) {
      carts.get(cartNumbers[i]).load();
    }
  }

  /**
   * returns the Option class object for the input, built from the CART
   * lookup of every input character
   */
  public Option convert(String input_) {
	 //pre processing is done before the input is given to the cart
	String input = preProcessor.process(input_, this.lang);
    // The "#" and "_" markers bound the word, and because "#" shifts every position by one, the
    // focus index for character i is i + 1.
    String cart_input = "#" + input + "_";
    Option ret = new Option(dict, input.length());
    for (int i = 0; i < input.length(); i++) {
      // When no tree exists for a character, carts.get returns null and the lookup throws, which
      // sends control to the fallback below.
      try {
        String res[] = carts.get((int) input.charAt(i)).lookup(cart_input,i + 1);
        ret.add(res);
      } catch (Exception e) {
        char ch = 0;
        // The fallback retries with 'z' mapped to 'j', 'q' mapped to 'k', and any other character
        // lowercased.
        if (input.charAt(i) == 'z') {
          ch = 'j';
        } else if (input.charAt(i) == 'q') {
          ch = 'k';
        } else {
          ch = input.toLowerCase(Locale.US).charAt(i);
        }
        try {
          String res[] = carts.get((int) ch).lookup(cart_input, i + 1);
          ret.add(res);
        } catch (Exception e1) {
          Logger.e(LOGTAG,"CART failure, we don't have the cart for: "+input.charAt(i),e);
          // As a last resort the raw character becomes the only option, so every position of the
          // Option still gets one entry.
          String res[] = { input.substring(i, i + 1) };
          ret.add(res);
        }
      }
    }
    ret.done();
    return ret;
  }
}
