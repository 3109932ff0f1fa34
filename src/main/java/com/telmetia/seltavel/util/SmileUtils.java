/*
 * Finds bracketed codes in a message with one regex and swaps each code found in the EMOTICONS
 * table for its emoji inside a SpannableStringBuilder. Unknown codes and all other text stay as
 * they are.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：消息里方括号包着的表情码（如 "[:D]"）显示为对应的 emoji，其它文字不变。
 */
public class SmileUtils {

	/**
	 * Matches a bracket pair enclosing two or three non-bracket characters, which fits every code
	 * in the table. A match that is not in the table is left as text.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{2,3}\\]");
	private static final Map<String, String> EMOTICONS = new HashMap<String, String>();

	static {
		EMOTICONS.put("[):]", "\uD83D\uDE0A");
		EMOTICONS.put("[:D]", "\uD83D\uDE03");
		EMOTICONS.put("[;)]", "\uD83D\uDE09");
		EMOTICONS.put("[:o]", "\uD83D\uDE2E");
		EMOTICONS.put("[:p]", "\uD83D\uDE1B");
		EMOTICONS.put("[:(]", "\uD83D\uDE1E");
		EMOTICONS.put("[:@]", "\uD83D\uDE20");
		EMOTICONS.put("[:'(]", "\uD83D\uDE22");
		EMOTICONS.put("[:$]", "\uD83D\uDE33");
		EMOTICONS.put("[:|]", "\uD83D\uDE10");
	}

	private SmileUtils() {
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = CODE.matcher(text);
		int offset = 0;
		// The matcher scans the original text while replacements change the builder's length, so
		// offset maps original positions into the builder.
		while (matcher.find()) {
			String emoji = EMOTICONS.get(matcher.group());
			if (emoji != null) {
				builder.replace(matcher.start() + offset, matcher.end() + offset, emoji);
				// Example: "[:D]" is 4 chars and its emoji is a 2-char surrogate pair, so offset
				// drops by 2 and a later code at original index 10 is replaced at index 8.
				offset += emoji.length() - (matcher.end() - matcher.start());
			}
		}
		return builder;
	}
}
