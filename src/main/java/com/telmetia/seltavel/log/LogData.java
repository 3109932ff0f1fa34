/*
 * Holds one log entry whose time is stamped when it is constructed, not when it is written, and
 * formats it as one newline-terminated line.
 */
package com.telmetia.seltavel.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LogAction 队列中的一条日志：时间、标签、内容；toString 是写进日志文件的一行。
 */
public class LogData {

	private final String time;
	private final String tag;
	private final String msg;

	public LogData(String tag, String msg) {
		// Locale.US keeps the digits ASCII whatever the device locale.
		this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		this.tag = tag;
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public String getTag() {
		return tag;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return time + " " + tag + ": " + msg + "\n";
	}
}
