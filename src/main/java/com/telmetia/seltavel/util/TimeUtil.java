/*
 * Turns millisecond and second counts into display strings for duration and pace, and works out
 * weekday numbers and week membership with Calendar in the default time zone.
 */
package com.telmetia.seltavel.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * 跑步时长与配速的显示格式。配速写作 分'秒''，如 5'30'' 表示每公里 5 分 30 秒。
 */
public class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 时长，毫秒转 HH:mm:ss，如 3725000 为 01:02:05
	 */
	public static String getFormatedTimeHMS(long millis) {
		long s = millis / 1000;
		// Hours do not wrap at 24, so 90000000 ms gives 25:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/**
	 * 每公里用时（毫秒）转配速，如 330000 为 5'30''
	 */
	public static String getFormatedTime(long millis) {
		// The sub-second remainder is truncated, not rounded.
		return getFormatedPace((int) (millis / 1000));
	}

	/**
	 * 每公里用时（秒）转配速，如 330 为 5'30''
	 */
	public static String getFormatedPace(int seconds) {
		return String.format(Locale.US, "%d'%02d''", seconds / 60, seconds % 60);
	}

	/**
	 * 平均配速：distance 公里用了 seconds 秒；距离为 0 时为 0'00''
	 */
	public static String getFormatedPaceTime(double distance, long seconds) {
		if (distance <= 0) {
			return getFormatedPace(0);
		}
		// Example: 5 km in 1650 s is 330 s per km, which gives "5'30''".
		return getFormatedPace((int) Math.round(seconds / distance));
	}

	/** 总秒数中的小时数 */
	public static int getTimeH(int seconds) {
		return seconds / 3600;
	}

	/** 总秒数中不足一小时的分钟数 */
	public static int getTimeM(int seconds) {
		return seconds / 60 % 60;
	}

	/** 总秒数中不足一分钟的秒数 */
	public static int getTimes(int seconds) {
		return seconds % 60;
	}

	/**
	 * 今天是本周第几天，周一为 1，周日为 7
	 */
	public static int getDayOfWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 through Saturday 7, so Monday (2) becomes 1 and Sunday moves
		// to 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/**
	 * 两个时间是否在同一周（周一到周日）
	 */
	public static boolean isSameWeek(long time1, long time2) {
		return weekStart(time1) == weekStart(time2);
	}

	private static long weekStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTimeInMillis(time);
		// With Monday as the first day of the week, setting DAY_OF_WEEK moves back to that week's
		// Monday, so a Sunday maps to the Monday six days earlier. Zeroing the time of day then
		// gives one value per week.
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
