/*
 * A static facade that only forwards calls to the LogAction singleton and wraps messages in
 * LogData.
 */
package com.telmetia.seltavel.log;

/**
 * 应用的日志开关与文件日志。打开后（设置里的"日志"），writeLog 的内容由 LogAction
 * 在后台写入 seltavel/logs 下当天的日志文件，LogUploadUtil 再把这些文件上传。
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void setSaveLog(boolean isSave) {
		LogAction.getInstance().setSaveSdcard(isSave);
	}

	/**
	 * @param tag 字符串标签，或调用者自己（取其类名）
	 */
	public static void writeLog(Object tag, String msg) {
		// Any other object gives its simple class name, so passing a LogService instance gives
		// "LogService"; a null tag throws NullPointerException at getClass.
		String name = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
		LogAction.getInstance().putLog(new LogData(name, msg));
	}

	public static String getLogFolderName() {
		return LogAction.getInstance().getLogFolderName();
	}

	/**
	 * 日志文件名里的日期，如 "20160305"
	 */
	public static String getCurrentDate() {
		return LogAction.getInstance().getCurrentDate();
	}
}
