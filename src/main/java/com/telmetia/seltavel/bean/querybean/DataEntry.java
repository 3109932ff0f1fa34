/*
 * Read-only holder for the message text parsed from a notification's data.
 */
package com.telmetia.seltavel.bean.querybean;

/**
 * 通知里 data 字段解析出的内容。
 */
public class DataEntry {

	private String message;

	public String getMessage() {
		return message;
	}
}
