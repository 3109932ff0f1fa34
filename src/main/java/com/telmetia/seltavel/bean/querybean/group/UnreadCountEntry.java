/*
 * Holds the unread notification count and is read-only.
 */
package com.telmetia.seltavel.bean.querybean.group;

/**
 * 未读通知的条数。
 */
public class UnreadCountEntry {

	private int count;

	public int getCount() {
		return count;
	}
}
