/*
 * Converts each char of a string through pinyin4j, using one shared format configured once at
 * class load, and joins the results.
 */
package com.telmetia.seltavel.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于通讯录、成员列表的排序和字母索引。
 * 汉字转成大写、不带声调的拼音（多音字取第一个读音），其它字符原样保留，
 * 例如 "张三a" 得到 "ZHANGSANa"。
 */
public class PingYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		// WITH_V writes ü as v, so 女 becomes "NV".
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	private PingYinUtil() {
	}

	public static String getPingYin(String inputString) {
		StringBuilder sb = new StringBuilder();
		// A null inputString throws NullPointerException here.
		for (char c : inputString.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for chars that have no pinyin, such as Latin letters or
				// digits, and those then take the else branch unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
