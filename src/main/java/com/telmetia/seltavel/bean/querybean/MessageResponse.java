/*
 * Read-only holder for one message string from the server.
 */
package com.telmetia.seltavel.bean.querybean;

/**
 * 服务器返回的一条提示信息。
 */
public class MessageResponse {

	private String message;

	public String getMessage() {
		return message;
	}
}
