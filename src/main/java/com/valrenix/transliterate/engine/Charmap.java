package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.LineReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Maps encoded character codes to their Unicode strings, with an optional
 * trailing halanth.
 */
public class Charmap {
  private static final String LOGTAG = Charmap.class.getSimpleName();
  private String cmap[];
  private String halanth;

  /** read the cmap file into internal data */
  public Charmap(InputStream in, String filename) {
    //line-reader
    LineReader r = new LineReader();
    r.load(in);

    try {
      // File layout: the halanth line, then the entry count, then one line per code.
      halanth = r.readLineUnicode();

      int lineCount = Integer.parseInt(r.readLine());
      cmap = new String[lineCount];
      for (int i = 0; i < lineCount; i++)
        cmap[i] = r.readLineUnicode();

    } catch (IOException e) {
      // A read failure is only logged, so the constructor never throws; cmap may stay null or hold
      // null entries.
      Logger.e(LOGTAG, "Error reading the character map file: " + filename, e);
    }
  }

  /** returns the Unicode representation for char-code 'b'; the high bit
   * appends the halanth */
  public String decode(int b) {
    // Only the low 7 bits index the table, so codes 0-127 are usable. Example: 0x85 gives cmap[5]
    // plus the halanth.
    String ret = cmap[b & 0x7F];
    if ((b & 0x80) != 0)
      ret += halanth;
    return ret;
  }
}
