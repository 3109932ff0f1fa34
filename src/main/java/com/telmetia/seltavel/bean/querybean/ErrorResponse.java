/*
 * Read-only holder for the failure cause; there is no setter.
 */
package com.telmetia.seltavel.bean.querybean;

/**
 * 请求失败时服务器返回的错误原因。
 */
public class ErrorResponse {

	private String cause;

	public String getCause() {
		return cause;
	}
}
