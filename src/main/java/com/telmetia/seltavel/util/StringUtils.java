/*
 * Builds SpannableStrings that colour or resize a sub-range of text, and formats distances and
 * input lengths. Each method is independent and returns a new object.
 */
package com.telmetia.seltavel.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;

/**
 * 文本工具：着色、字号的 Spannable，输入长度，距离格式。
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * 把 [start, end) 之间的文字设为 color（如 "#ff781e"）
	 */
	public static SpannableString setSpannableStringColor(String text, int start, int end, String color) {
		SpannableString span = new SpannableString(text);
		// Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
		// start and end must lie within text.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * prefix + value + suffix，value 部分设为 color，如 ("", "12.5", "km", "#ff5e43")
	 */
	public static SpannableString setSpannableString(String prefix, String value, String suffix, String color) {
		SpannableString span = new SpannableString(prefix + value + suffix);
		// Example: ("", "12.5", "km") colours range [0, 4), so "km" keeps the default colour.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), prefix.length(),
				prefix.length() + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * value + unit，单位用 unitSizeDp 的小字号，如 ("12.35", "公里", 10)
	 */
	public static SpannableString getSpannabelTextSize(String value, String unit, int unitSizeDp) {
		SpannableString span = new SpannableString(value + unit);
		// The true flag reads unitSizeDp as dip rather than as pixels.
		span.setSpan(new AbsoluteSizeSpan(unitSizeDp, true), value.length(), value.length() + unit.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 输入长度：中文等非 ASCII 字符算 2，其它算 1，如 "跑步ab" 为 6
	 */
	public static int getCharLengh(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counts UTF-16 chars, so a character outside the BMP, stored as two surrogates,
			// counts as 4.
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	/**
	 * 米转公里文本，保留 scale 位小数（四舍五入），如 (1234, 2) 为 "1.23"
	 */
	public static String getFormatDistance(int meters, int scale) {
		// HALF_UP rounding: 1235 m at scale 2 is 1.235, which becomes "1.24". toPlainString keeps
		// the result out of exponent notation.
		return new BigDecimal(meters).divide(new BigDecimal(1000), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
