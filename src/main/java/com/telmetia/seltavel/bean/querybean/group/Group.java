/*
 * Holds a single count from the server and is read-only.
 */
package com.telmetia.seltavel.bean.querybean.group;

/**
 * 跑团（或PK）的计数结果。
 */
public class Group {

	private int count;

	public int getCount() {
		return count;
	}
}
