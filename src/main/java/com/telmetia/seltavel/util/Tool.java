/*
 * Static helpers with no shared state: date text conversions through SimpleDateFormat, regex
 * checks for phone numbers and email addresses, a short Toast, and dp-to-pixel rounding.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 跑班相关页面的小工具：时间戳与日期文本互转、手机号/邮箱校验、提示、尺寸换算。
 */
public class Tool {

	private Tool() {
	}

	/**
	 * 毫秒时间戳文本转 "yyyy-MM-dd"
	 */
	public static String stampToDate(String stamp) {
		// stamp must be a decimal millisecond count; non-numeric text throws
		// NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(stamp)));
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转秒级时间戳文本；无法解析时为 "0"
	 */
	public static String dataOne(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
			// Divides by 1000, so the result is in seconds, unlike the milliseconds that
			// stampToDate expects.
			return String.valueOf(date.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 11 位、1 开头、第二位 3–9 的手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// matches requires the whole string to fit the pattern, so surrounding spaces make it
		// fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
