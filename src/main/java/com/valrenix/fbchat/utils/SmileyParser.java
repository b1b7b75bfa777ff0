package com.valrenix.fbchat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.valrenix.fbchat.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the smiley texts of R.array.default_smiley_texts to the images of Smileys.sIcons and back.
 * The application calls init once at start; getInstance then returns the parser.
 */
public class SmileyParser {

	private static SmileyParser s_instance;

	private Context m_context;
	private Map<String, Integer> m_smileyToRes = new HashMap<String, Integer>();
	private Map<Integer, String> m_resToSmiley = new HashMap<Integer, String>();
	/**
	 * Alternation of every smiley text, quoted.
	 */
	private Pattern m_pattern;

	public static void init(Context context) {
		s_instance = new SmileyParser(context);
	}

	public static SmileyParser getInstance() {
		return s_instance;
	}

	private SmileyParser(Context context) {
		m_context = context;
		String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
		StringBuilder alternation = new StringBuilder();
		for (int i = 0; i < Smileys.sIcons.length; i++) {
			m_smileyToRes.put(texts[i], Smileys.sIcons[i]);
			m_resToSmiley.put(Smileys.sIcons[i], texts[i]);
			if (i > 0) {
				alternation.append('|');
			}
			alternation.append(Pattern.quote(texts[i]));
		}
		m_pattern = Pattern.compile(alternation.toString());
	}

	/**
	 * The smiley text of an image of Smileys.sIcons, null for any other id.
	 */
	public String getStringFromRes(int resId) {
		return m_resToSmiley.get(resId);
	}

	/**
	 * The same text with an image span over each smiley text in it.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = m_pattern.matcher(text);
		while (matcher.find()) {
			int resId = m_smileyToRes.get(matcher.group());
			builder.setSpan(new ImageSpan(m_context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
