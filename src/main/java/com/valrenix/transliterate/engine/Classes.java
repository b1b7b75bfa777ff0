package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.LineReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The list of output strings for each class of a tree. The classes file
 * starts with the number of classes followed by one line per class holding a
 * "," separated list of strings.
 */

public class Classes {
  private static final String LOGTAG = Classes.class.getSimpleName();

  private String[][] classArray;
  private int numClasses;
  Charmap charmap;

  public Classes(Charmap charmap_) {
    this.charmap = charmap_;
  }

  public void load(InputStream in, String filename) {
    LineReader r = new LineReader();
    r.load(in);

    try {
      numClasses = Integer.parseInt(r.readLine());
      classArray = new String[numClasses][];
      for (int i = 0; i < numClasses; i++) {
        // A line without commas gives a one-element array, and an empty line gives [""].
        classArray[i] = r.readLineUnicode().split(",");
      }
    } catch (IOException e) {
      // A failure is only logged and leaves classArray null or partly filled.
      Logger.e(LOGTAG, "Error reading the dict file: " + filename, e);
    }
  }
  
  /**
   * returns the strings of the class at the given index
   */
  public String[] getClasses(int ch) {
	// The index is not range-checked; anything at or above numClasses throws. The stored array
	// itself is returned, so callers share it.
	return this.classArray[ch];
  }

}
