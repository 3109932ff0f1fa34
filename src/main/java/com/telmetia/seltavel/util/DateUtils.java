/*
 * Formats millisecond timestamps into the fixed patterns the screens use, and turns server time
 * text into relative, countdown and chat-list labels. All text input goes through parse and all
 * output through format. Both use the device's default time zone with the Chinese locale, and the
 * relative labels compare against the current clock.
 */
package com.telmetia.seltavel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。参数为 long 的都是毫秒时间戳；参数为 String 的是服务器给的时间文本，
 * 形如 "yyyy-MM-dd HH:mm:ss"，也接受纯数字的毫秒时间戳文本。
 */
public class DateUtils {

	private static final String[] WEEK_CN = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private DateUtils() {
	}

	private static String format(String pattern, long time) {
		// Builds a new SimpleDateFormat on each call, because one instance cannot be shared across
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 服务器时间文本转毫秒，无法解析时为 0
	 */
	private static long parse(String time) {
		if (time == null) {
			return 0;
		}
		time = time.trim();
		// Text made only of digits, such as a millisecond count, is taken as the timestamp itself.
		if (time.matches("\\d+")) {
			return Long.parseLong(time);
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			// Unparsable text becomes 0, the 1970 epoch, which callers then format as that date.
			return 0;
		}
	}

	// ---------------- 时间戳 -> 文本 ----------------

	/** 2016 */
	public static String getFormatedYear(long time) {
		return format("yyyy", time);
	}

	/** 03 */
	public static String getFormatedM(long time) {
		return format("MM", time);
	}

	/** 05 */
	public static String getFormatedDay(long time) {
		return format("dd", time);
	}

	/** 3月 */
	public static String getFormatedMonth(long time) {
		return format("M月", time);
	}

	/** 03月05日，按天分组的标题 */
	public static String getFormatedDayRi(long time) {
		return format("MM月dd日", time);
	}

	/** 03/05 */
	public static String getFormatedMDNum(long time) {
		return format("MM/dd", time);
	}

	/** 03月05日 星期六 19:30 */
	public static String getFormatedMDEHM(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// DAY_OF_WEEK is 1 for Sunday, which matches index 0 of WEEK_CN.
		return format("MM月dd日", time) + " " + WEEK_CN[c.get(Calendar.DAY_OF_WEEK) - 1] + " "
				+ format("HH:mm", time);
	}

	/** 2016-03 */
	public static String getFormatedDateYM(long time) {
		return format("yyyy-MM", time);
	}

	/** 2016-03-05 */
	public static String getFormatedDateYMD(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 2016年03月05日 */
	public static String getFormatedDateYMDChinese(long time) {
		return format("yyyy年MM月dd日", time);
	}

	/** 2016.03.05 */
	public static String getFormatedDateYMDPoint(long time) {
		return format("yyyy.MM.dd", time);
	}

	/** 2016-03-05 19:30 */
	public static String getFormatedDateYMDHM(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** 2016-03-05 19:30:00，可交给 getData 转成相对时间 */
	public static String getFormatedDateYMDHMS(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	// ---------------- 时长 ----------------

	/** 时长，如 5400000 毫秒为 01:30:00 */
	public static String getFormatedDataHMS(long millis) {
		long s = millis / 1000;
		// Hours are not wrapped at a day: 90000000 ms gives 25:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 时长，如 12610000 毫秒为 3小时30分10秒 */
	public static String getFormatedDataHMSChinese(long millis) {
		long s = millis / 1000;
		// The parts are not padded: 3723000 ms gives 1小时2分3秒.
		return s / 3600 + "小时" + s / 60 % 60 + "分" + s % 60 + "秒";
	}

	// ---------------- 服务器时间文本 ----------------

	/** 时间文本转 Date，交给 getFormatedYMDPoint */
	public static Date getFormatedData(String time) {
		return new Date(parse(time));
	}

	/** 2016.03.05 */
	public static String getFormatedYMDPoint(Date date) {
		return getFormatedDateYMDPoint(date.getTime());
	}

	/** 直播开始时间：03月05日 19:30 */
	public static String getFormData(String time) {
		return format("MM月dd日 HH:mm", parse(time));
	}

	/** 直播结束时间：20:30 */
	public static String StringToDate(String time) {
		return format("HH:mm", parse(time));
	}

	/**
	 * 相对发布时间："刚刚"、"N分钟前"、当天为 "N小时前"，更早的按 getTimestampString
	 */
	public static String getData(String time) {
		long t = parse(time);
		long diff = System.currentTimeMillis() - t;
		// A time in the future gives a negative difference and also reads 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (isSameDay(t)) {
			// Counts whole hours, rounded down: a post from 90 minutes earlier today gives 1小时前.
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return getTimestampString(new Date(t));
	}

	/**
	 * 聊天列表的消息时间：当天为 "HH:mm"，昨天为 "昨天 HH:mm"，今年为 "MM-dd HH:mm"，
	 * 往年为 "yyyy-MM-dd"
	 */
	public static String getTimestampString(Date date) {
		long t = date.getTime();
		if (isSameDay(t)) {
			return format("HH:mm", t);
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Compares calendar dates as text, so a message sent at 23:50 yesterday reads 昨天 23:50
		// even minutes later.
		if (getFormatedDateYMD(t).equals(getFormatedDateYMD(yesterday.getTimeInMillis()))) {
			return "昨天 " + format("HH:mm", t);
		}
		if (getFormatedYear(t).equals(getFormatedYear(System.currentTimeMillis()))) {
			return format("MM-dd HH:mm", t);
		}
		return format("yyyy-MM-dd", t);
	}

	/**
	 * 距离结束还剩多久："N天"、"N小时"、"N分钟"；已过结束时间为 "活动结束"
	 */
	public static String getDateRemain(String endTime) {
		long remain = parse(endTime) - System.currentTimeMillis();
		if (remain <= 0) {
			return "活动结束";
		}
		// Rounds down at each step: 2 days 5 hours left is 3180 minutes and shows 2天.
		long minutes = remain / (60 * 1000L);
		if (minutes >= 24 * 60) {
			return minutes / (24 * 60) + "天";
		}
		if (minutes >= 60) {
			return minutes / 60 + "小时";
		}
		// Less than a minute left still shows 1分钟.
		return Math.max(minutes, 1) + "分钟";
	}

	/**
	 * 倒计时的一部分：type 0 为剩余天数，1 为不足一天的小时（两位），2 为不足一小时的分钟（两位）；
	 * 已结束时为 0、00、00
	 */
	public static String getFormatedResidueDorHorM(long endTime, int type) {
		// A past end time clamps to 0 minutes. For 1 day 3 h 7 min left (1627 minutes), type 0
		// gives 1, type 1 gives 03 and type 2 gives 07.
		long minutes = Math.max(endTime - System.currentTimeMillis(), 0) / (60 * 1000L);
		switch (type) {
		case 0:
			return String.valueOf(minutes / (24 * 60));
		case 1:
			return MDtoTwo((int) (minutes / 60 % 24));
		default:
			return MDtoTwo((int) (minutes % 60));
		}
	}

	// ---------------- 其它 ----------------

	/** 补足两位：3 为 "03" */
	public static String MDtoTwo(int value) {
		// Negative values and values of 10 or more are returned unpadded.
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/** 当前小时，0–23 */
	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** time 与现在是否同一天 */
	public static boolean isSameDay(long time) {
		// Compares yyyy-MM-dd text, so any two times on the same local date match.
		return getFormatedDateYMD(time).equals(getFormatedDateYMD(System.currentTimeMillis()));
	}
}
