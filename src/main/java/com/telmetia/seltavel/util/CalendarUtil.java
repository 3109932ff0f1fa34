/*
 * Converts Gregorian dates into Chinese-calendar month and day names through the platform
 * ChineseCalendar, and also gives day counts and weekdays. Each conversion records the requested
 * year on the instance, which getGregorianYear returns.
 */
package com.telmetia.seltavel.util;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公历天数、星期，以及公历日期对应的农历月、日（如 "正月"、"初一"）。
 * 农历换算用系统的 ChineseCalendar（Android 7.0 起），更早的系统上农历月、日返回 null。
 */
public class CalendarUtil {

	private static final String[] CHINESE_MONTH = { "正月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] CHINESE_DIGIT = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int gregorianYear;

	/**
	 * 公历某月的天数；month 从 1 开始，0 表示上一年的十二月
	 */
	public static int daysInGregorianMonth(int year, int month) {
		// Calendar months are 0-based, hence month - 1.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 星期几，周日为 1、周一为 2 … 周六为 7（同 Calendar.DAY_OF_WEEK）；month 从 1 开始
	 */
	public static int dayOfWeek(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 公历 year-month-day 的农历月份名，闰月前加 "闰"
	 */
	public String getChineseMonth(int year, int month, int day) {
		ChineseCalendar chinese = toChinese(year, month, day);
		if (chinese == null) {
			return null;
		}
		// ChineseCalendar months run from 0 to 11, so 0 maps to 正月 and 11 to 腊月.
		String name = CHINESE_MONTH[chinese.get(ChineseCalendar.MONTH)];
		return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
	}

	/**
	 * 公历 year-month-day 的农历日，如 "初一"、"十五"、"廿三"、"三十"
	 */
	public String getChineseDay(int year, int month, int day) {
		ChineseCalendar chinese = toChinese(year, month, day);
		if (chinese == null) {
			return null;
		}
		int d = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		if (d <= 10) {
			// Days 1 to 10 read 初一 to 初十, and 11 to 19 read 十一 to 十九. For example, day 23 gives 廿
			// plus index 2, which is 廿三.
			return "初" + CHINESE_DIGIT[d - 1];
		}
		if (d < 20) {
			return "十" + CHINESE_DIGIT[d - 11];
		}
		if (d == 20) {
			return "二十";
		}
		if (d < 30) {
			return "廿" + CHINESE_DIGIT[d - 21];
		}
		return "三十";
	}

	/**
	 * 最近一次换算的公历年份
	 */
	public int getGregorianYear() {
		return gregorianYear;
	}

	private ChineseCalendar toChinese(int year, int month, int day) {
		gregorianYear = year;
		// The year is recorded even below Android 7.0, where no conversion runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return null;
		}
		ChineseCalendar chinese = new ChineseCalendar();
		// Noon rather than midnight keeps the instant well inside the day when the calendar
		// converts it.
		chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
		return chinese;
	}
}
