/*
 * Turns a romanized word into an ordered list of script spellings. The constructor loads the
 * English, clash and special-word tables, the predictive features and the word-hash dictionary
 * from the language's asset directory. It then builds and loads a CogniTransLanguage, so an
 * instance can be used only once construction has finished. transliterate routes each word by its
 * shape. Letter-only input goes through _transliterate, which takes the CART options from
 * CogniTransLanguage.convert, puts special, acronym and English entries in front, and then drops
 * duplicates.
 */
package com.valrenix.transliterate.engine;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CogniTransEngine {

	private ExtraDictionary englishDict;
	private ExtraDictionary specialWords;
	private CogniTransLanguage ql;
	private Language lang;
	private String langDir;
	private Pattern numOrLetterPattern;
	private Context context;

	static Hashtable<String, String> splCharsReplacement = new Hashtable<String, String>();

	private void addSplCharReplacements() {
		splCharsReplacement.put("&", "and");
	}

	public CogniTransEngine(Context context, Language lang, String langDir)
			throws IOException {
		addSplCharReplacements();
		this.context = context;
		this.lang = lang;
		this.langDir = langDir;
		// Letters and digits are matched as separate runs, so mixed input such as "abc123" splits
		// into "abc" and "123".
		numOrLetterPattern = Pattern.compile("[a-zA-Z]+|[0-9]+");

		AssetManager assetsManager = this.context.getAssets();
		// load dictionaries
		englishDict = new ExtraDictionary();
		englishDict.loadDict(assetsManager.open(path("english.txt")),
				path("english.txt"));
		englishDict.loadClash(assetsManager.open(path("clash.txt")),
				path("clash.txt"));

		specialWords = new ExtraDictionary();
		specialWords.loadDict(assetsManager.open(path("special.txt")),
				path("special.txt"));

		//feature loading
		PredictiveFeatures pf = new PredictiveFeatures(
				assetsManager.open(path("predictiveFeatures.dat")),
				path("predictiveFeatures.dat"));

		Charmap cmap = null;

		//dictionary loading
		Dictionary dict = new Dictionary();
		dict.load(assetsManager.open(path("dict.dat")),
				assetsManager.open(path("vowels.txt")), path("vowels.txt"),
				assetsManager.open(path("mathras.txt")), path("mathras.txt"));

		//create CogniTransLanguage for the transliteration to be done
		ql = new CogniTransLanguage(lang, path(""), pf, cmap, dict, assetsManager);
		ql.load();
	}

	public String[] transliterate(String word) {

		String[] ret = null;
		// Ordinals such as "21st" come back unchanged as the only option. Words made only of
		// letters get the full option list. Anything else yields a single combined string.
		if (word.matches("^[0-9]+(st|nd|rd|th)$"))
			ret = new String[] { word };
		else if (word.matches("^[a-zA-Z]+"))
			ret = _transliterate(word);
		else {
			StringBuffer sb = new StringBuffer();
			Matcher result = numOrLetterPattern.matcher(word);

			// Each digit run is kept as is and each letter run becomes its first option. Text
			// between matches and after the last one is copied by appendReplacement and
			// appendTail, so "abc-12" becomes the first option of "abc" followed by "-12".
			while (result.find()) {
				String aWord = result.group();
				if (Character.isDigit(aWord.charAt(0))) {
					result.appendReplacement(sb, aWord);
				} else {
					String[] xlitWords = _transliterate(aWord);
					if (xlitWords.length > 0)
						result.appendReplacement(sb, xlitWords[0]);
					else
						result.appendReplacement(sb, "");
				}

			}
			result.appendTail(sb);
			ret = new String[] { sb.toString() };
		}

		return ret;
	}

	protected ArrayList<String> getOptions(String lowerCasedInput) {
		ArrayList<String> options = new ArrayList<String>();
		Option opt = ql.convert(lowerCasedInput);
		for (int i = 0; i < opt.getOptionsCount(); ++i)
			options.add(opt.getOption(i));

		return options;
	}

	private String[] _transliterate(String input) {
		String engWord, special;
		// Locale.US makes the lowercase key independent of the device locale, which matters
		// because every table lookup below uses this key.
		String lowerCasedInput = input.toLowerCase(Locale.US);
		ArrayList<String> options = getOptions(lowerCasedInput);

		// set the english word and special words as first two options (if any)
		engWord = englishDict.get(lowerCasedInput);
		special = specialWords.get(lowerCasedInput);

		// A word in the clash set goes second, behind the top CART option, instead of first.
		if (engWord != null) {
			if (!englishDict.isClashing(lowerCasedInput))
				options.add(0, engWord);
			else
				options.add(1, engWord);
		}

		// if input word is the accronym (i.e all characters are UPPER case)
		// simply get the characters from english dictionary
		if (input.matches("[A-Z]+")) {
			// For all-uppercase input such as "TV", the English-table entry for each letter is
			// appended in turn. If any single letter has no entry, no acronym spelling is added.
			StringBuffer sb = new StringBuffer();
			boolean fail = false;
			for (int i = 0; i < lowerCasedInput.length(); i++) {
				String s = lowerCasedInput.substring(i, i + 1);
				String e = englishDict.get(s);
				if (e == null) {
					fail = true;
					break;
				}
				sb.append(e);
			}

			if (!fail) {
				// drop a trailing zero width non-joiner / joiner
				int len = sb.length() - 1;
				// A trailing zero width non-joiner or joiner is removed so the spelling does not
				// end in an invisible joining mark.
				if (sb.codePointAt(len) == '\u200C'
						|| sb.codePointAt(len) == '\u200D')
					sb = sb.deleteCharAt(len);
				options.add(0, sb.toString());
			}
		}

		// This is inserted last at index 0, so the final order is: special word, acronym spelling,
		// English word, then the CART options.
		if (special != null)
			options.add(0, special);

		return removeDuplicates(options);
	}

	/**
	 * Keeps the first occurrence of each string, so the ranking built by _transliterate survives.
	 * The TreeSet only records which strings were already seen.
	 */
	private String[] removeDuplicates(ArrayList<String> options) {

		TreeSet<String> set = new TreeSet<String>();
		ArrayList<String> list = new ArrayList<String>();
		for (String s : options) {
			if (!set.contains(s)) {
				set.add(s);
				list.add(s);
			}
		}

		String[] ret = new String[set.size()];
		return list.toArray(ret);
	}

	public String path(String file) {
		// Joins the language directory and the file name with the platform separator.
		return langDir + File.separatorChar + file;
	}
}
