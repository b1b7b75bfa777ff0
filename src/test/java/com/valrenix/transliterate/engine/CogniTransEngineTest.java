/*
 * Checks the Hindi transliteration engine, built from the app's assets under Robolectric, by the
 * first candidate that transliterate returns or by the whole candidate array. The last test
 * round-trips an ExtraDictionary through Java object streams.
 */
package com.valrenix.transliterate.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CogniTransEngineTest {

	/**
	 * A new engine is built before each test, so no test sees state left by another.
	 */
	private CogniTransEngine engine;

	@Before
	public void setUp() throws Exception {
		// Built the way the application builds it, from assets/<language name>.
		engine = new CogniTransEngine(RuntimeEnvironment.getApplication(), Language.HINDI,
				Language.getLanguageName(Language.HINDI));
	}

	private String first(String word) {
		// Only candidate 0 is checked; an empty array would throw here.
		return engine.transliterate(word)[0];
	}

	@Test
	public void wordsComeOutAsDictionaryWordsFirst() {
		// Word-start vowel, aspirate digraph, cluster halant, final consonant, matra choice.
		assertEquals("नमस्ते", first("namaste"));
		assertEquals("भारत", first("bharat"));
		assertEquals("आप", first("aap"));
		assertEquals("क्या", first("kya"));
		assertEquals("हिन्दी", first("hindi"));
		// A doubled c before h is the same cluster as "chch".
		assertEquals(first("achchha"), first("acchha"));
	}

	@Test
	public void ordinalsStayUnchanged() {
		// An exact one-element array shows that an ordinal passes through unchanged, with no other
		// candidates.
		assertArrayEquals(new String[] { "21st" }, engine.transliterate("21st"));
	}

	@Test
	public void lettersMixedWithDigitsKeepTheDigits() {
		// The digit splits the word, each letter run is transliterated on its own, and the digit
		// stays in place.
		assertArrayEquals(new String[] { "आप2भारत" }, engine.transliterate("aap2bharat"));
	}

	@Test
	public void acronymIsSpeltLetterByLetter() {
		// Upper-case input is spelt out letter by letter.
		assertEquals("टीवी", first("TV"));
	}

	@Test
	public void englishAndSpecialWordsComeFirst() {
		assertEquals("कंप्यूटर", first("computer"));
		// A clashing English word goes behind the first transliteration.
		String[] is = engine.transliterate("is");
		assertEquals("इस", is[0]);
		// For a word that clashes with English, the English reading comes second.
		assertEquals("इज़", is[1]);
		assertEquals("ॐ", first("om"));
	}

	@Test
	public void extraDictionaryStoreLoadRoundTrip() throws Exception {
		ExtraDictionary dict = new ExtraDictionary();
		dict.addWord("ghar", "घर");
		dict.addWord("aap", "आप");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		dict.store(out);
		out.close();

		ExtraDictionary loaded = new ExtraDictionary();
		loaded.load(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("घर", loaded.get("ghar"));
		assertEquals("आप", loaded.get("aap"));
		// A word that was never stored gives null after loading.
		assertNull(loaded.get("bharat"));
	}
}
