/*
 * Wraps the user's best results as an ordered list of Content items.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.util.List;

/**
 * 用户的最佳成绩，按固定顺序：最远、最久、最快配速、最快5公里、最快10公里、最快半马、最快全马。
 */
public class BestResultEntry {

	/**
	 * The meaning of each item depends on its position, so the order must not change. The field
	 * stays null until filled.
	 */
	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}

	/**
	 * 一项最佳成绩；resultValue 为空表示还没有完成过。
	 */
	public static class Content {
		public String resultValue;
		public long runTime;
		public String runId;
	}
}
