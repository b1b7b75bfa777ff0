package com.valrenix.transliterate.engine;

import com.valrenix.fbchat.utils.Logger;
import com.valrenix.transliterate.utils.LineReader;
import com.valrenix.transliterate.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Dictionary of word hashes stored in blocks: each block holds a 4 byte hash
 * value followed by 7 increments of 3 bytes each
 */
public class Dictionary {
	/**
	 * Each block holds a header plus 7 increments: 4 + 7 * 3 = 25 bytes.
	 */
	public static final int BLOCK_ELEMENTS = 8;
	public static final int BLOCK_SIZE = 25;

	private byte dictData[];
	private int numBlocks;
	
	private Pattern wordValidator;
	
	// vowels and mathras is expected to have unicode representations
	private Hashtable<String, Integer> vowels = new Hashtable<String, Integer>();
	private Hashtable<String, Integer> mathras = new Hashtable<String, Integer>();

	public Dictionary() {
		wordValidator = Pattern
				.compile("^((?:\u0915|\u0917|\u0916|\u0918|\u091b|\u091a|\u091d|\u091c|\u091f|\u091e|\u0921|\u0920|\u0923|\u0922|\u0925|\u0924|\u0927|\u0926|\u0928|\u092b|\u092a|\u092d|\u092c|\u092f|\u092e|\u0930|\u0932|\u0935|\u0937|\u0936|\u0939|\u0938)(?:\u093c)?((?:\u094d)((?:\u200d)|(?:\u200c))?(?:\u0915|\u0917|\u0916|\u0918|\u091b|\u091a|\u091d|\u091c|\u091f|\u091e|\u0921|\u0920|\u0923|\u0922|\u0925|\u0924|\u0927|\u0926|\u0928|\u092b|\u092a|\u092d|\u092c|\u092f|\u092e|\u0930|\u0932|\u0935|\u0937|\u0936|\u0939|\u0938)(?:\u093c)?)*((?:\u094d)|((?:\u093f|\u093e|\u0941|\u0940|\u0943|\u0942|\u0945|\u0947|\u0949|\u0948|\u094b|\u094c)?((?:\u0902)|(?:\u0903)|(?:\u0901))?))?|((?:\u0905|\u0907|\u0906|\u0909|\u0908|\u090b|\u090a|\u090f|\u0910|\u0913|\u0914)((?:\u0902)|(?:\u0903)|(?:\u0901))?)|(?:\u0967|\u0966|\u0969|\u0968|\u096b|\u096a|\u096d|\u096c|\u096f|\u096e)(?![0-9])|[0-9](?!(?:\u0967|\u0966|\u0969|\u0968|\u096b|\u096a|\u096d|\u096c|\u096f|\u096e)))+$");
	}

	/**
	 * returns the 3 byte hash increment of a block
	 * 
	 * @param which
	 *            element number of the block 0-6
	 */
	public long getBlockElem(int blockNum, int which) {
		// Example: block 2, element 1 starts at 2 * 25 + 4 + 3 = 57; the value is an unsigned 24
		// bit increment.
		int idx = blockNum * BLOCK_SIZE + 4 + which * 3;
		long value = (((dictData[idx] & 0xFF) << 16)
				| ((dictData[idx + 1] & 0xFF) << 8) | (dictData[idx + 2] & 0xFF));
		return value & 0xFFFFFFFFL;
	}

	/**
	 * returns the 4 byte hash value at the start of a block
	 * 
	 * @param blockNum
	 */
	public long getBlockHeader(int blockNum) {
		int idx = blockNum * BLOCK_SIZE;
		// A top byte of 0x80 or more makes the int negative, and the mask restores the unsigned
		// value, e.g. 0x80000001 becomes 2147483649.
		long value = (((dictData[idx] & 0xFF) << 24)
				| ((dictData[idx + 1] & 0xFF) << 16)
				| ((dictData[idx + 2] & 0xFF) << 8) | (dictData[idx + 3] & 0xFF));
		return value & 0xFFFFFFFFL;
	}

	/**
	 * approximate variant of find block
	 */
	public int findBlock(long hash) {
		// Binary search needs block headers in ascending order.
		int idxLow = 0;
		int idxHigh = numBlocks - 1;
		int idx = (idxLow + idxHigh) / 2;
		while (idxLow <= idxHigh) {
			idx = (idxLow + idxHigh) / 2;
			long val = getBlockHeader(idx);
			if (val == hash) {
				return idx;
			} else if (val < hash)
				idxLow = idx + 1;
			else
				idxHigh = idx - 1;
		}
		// On a miss the loop ends with idxLow = idxHigh + 1, so this returns the last block whose
		// header is below the hash, or 0 when the hash precedes every header.
		return (idxLow + idxHigh) / 2;
	}

	/**
	 * Reads the dictionary data and the vowel and mathra lists into memory.
	 */
	public void load(InputStream inDict, InputStream inVowel, String vowelsFile, 
			InputStream inMathra, String mathrasFile) {
		String temp;
		dictData = Util.loadBinFile(inDict);
		// A partial trailing block still counts as a block.
		numBlocks = dictData.length / BLOCK_SIZE;
		if (dictData.length % BLOCK_SIZE != 0)
			numBlocks++;

		LineReader vowelReader = new LineReader();
		LineReader mathraReader = new LineReader();

		vowelReader.load(inVowel);
		mathraReader.load(inMathra);

		// vowel and mathra reading, both using the line reader class
		try {
			// The first line is skipped. Reading stops at the first empty line, and an exception
			// keeps only the entries read so far.
			vowelReader.readLineUnicode();
			while (!(temp = vowelReader.readLineUnicode()).equals(""))
				vowels.put(temp, 1);
		} catch (IOException e) {
			Logger.e("Dictionary",
					"Error reading the vowels data file: " + vowelsFile);
		} catch (NullPointerException e) {
			Logger.e("Dictionary",
					"NULL Pointer observed while reading vowels data file: " 
								+ vowelsFile);
		}
		
		try {
			mathraReader.readLineUnicode();
			while (!(temp = mathraReader.readLineUnicode()).equals(""))
				mathras.put(temp, 1);
		} catch (IOException e) {
			Logger.e("Dictionary",
					"Error reading the mathras data file:" + mathrasFile);
		} catch (NullPointerException e) {
			Logger.e("Dictionary",
					"NULL Pointer observed while reading mathras data file: " + mathrasFile);
		}
	}

	/**
	 * search the hash value in the dictData table: find the block and then
	 * add up the increments of that block until the hash is reached
	 * 
	 * @param hash
	 */
	private boolean hashExists(long hash) {
		int blockNum = findBlock(hash);
		long total = getBlockHeader(blockNum);
		// Increments are non-negative, so the running total only rises and the match must be
		// exact.
		if (total != hash) {
			int elemCount = BLOCK_ELEMENTS - 1;
			if (blockNum == numBlocks - 1) {
				// the last block may be shorter
				int rem = dictData.length % BLOCK_SIZE;
				if (rem != 0)
					elemCount = (rem - 4) / 3;
			}
			for (int i = 0; i < elemCount; i++) {
				total += getBlockElem(blockNum, i);
				if (total == hash)
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * checks whether the word exists in dictData
	 * 
	 * @param word
	 */
	public boolean isDictWord(String word) {
		// compute the hash of the thing
		long hashValue = wordHash(Util.encodeUTF8(word));
		// check whether the hash value exists in the dict or not
		return hashExists(hashValue);
	}

	/**
	 * checks whether the given word matches the pattern of valid
	 * syllables
	 * 
	 * @param word
	 */
	public boolean isValidWord(String word) {
		Matcher matcher = wordValidator.matcher(word);
		// The pattern is anchored with ^ and $, so find() only succeeds when the whole word
		// matches.
		return matcher.find();
		
	}

	/**
	 * checks whether the chosen tokens form a valid word: a mathra may not
	 * follow a vowel or another mathra
	 */
	public boolean isValidWord(String words[][], int[] trans) {
		boolean cur_is_vowel, cur_is_mathra;
		boolean prev_is_vowel = false, prev_is_mathra = false;

		// while checking we check whether then previous is a vowel
		// while checking the current is a mathra, if yes then we should fail.
		// also we should fail if a previous is mathra and current is mathra
		for (int i = 0; i < words.length; i++) {
			cur_is_vowel = vowels.containsKey(words[i][trans[i]]);
			cur_is_mathra = mathras.containsKey(words[i][trans[i]]);

			if ((prev_is_mathra && cur_is_mathra)
					|| (prev_is_vowel && cur_is_mathra)) {
				return false;
			}
			prev_is_mathra = cur_is_mathra;
			prev_is_vowel = cur_is_vowel;
		}
		return true;
	}

	/**
	 * Hash a word
	 * 
	 * @param str
	 *            word to hash
	 * @return hash value
	 */
	private long wordHash(byte[] str) {
		long hash = 0;
		for (int i = 0; i < str.length; i++) {
			// The byte is sign-extended before masking, so 0xE0 adds 0xFFFFFFE0; stored hashes
			// must be built the same way.
			hash += str[i] & 0x00000000FFFFFFFFL;
			// Every step is masked to 32 bits, emulating unsigned int arithmetic, which also makes
			// the >> shifts logical.
			hash = (hash + (hash << 10)) & 0x00000000FFFFFFFFL;
			hash = (hash ^ (hash >> 6)) & 0x00000000FFFFFFFFL;
		}
		hash = (hash + (hash << 3)) & 0x00000000FFFFFFFFL;
		hash = (hash ^ (hash >> 11)) & 0x00000000FFFFFFFFL;
		hash = (hash + (hash << 15)) & 0x00000000FFFFFFFFL;
		return hash;
	}
}
