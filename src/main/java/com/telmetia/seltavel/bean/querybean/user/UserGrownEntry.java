/*
 * Holds one growth-timeline entry, read only through getters. Its run-specific values are boxed so
 * that entries carrying no run data can leave them null.
 */
package com.telmetia.seltavel.bean.querybean.user;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 我的成长记录中的一条动态；feedType 为 RUN 时带跑步数据。
 */
public class UserGrownEntry implements QueryEntry {

	private String id;
	private String feedType;
	private long createTime;
	private String text;
	private String img;
	/**
	 * distance, avgSpeed and totalSeconds may be null; unboxing a null one into a primitive throws
	 * NullPointerException.
	 */
	private Double distance;
	private Double avgSpeed;
	private Integer totalSeconds;

	public String getId() {
		return id;
	}

	public String getFeedType() {
		return feedType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getText() {
		return text;
	}

	public String getImg() {
		return img;
	}

	public Double getDistance() {
		return distance;
	}

	public Double getAvgSpeed() {
		return avgSpeed;
	}

	public Integer getTotalSeconds() {
		return totalSeconds;
	}
}
