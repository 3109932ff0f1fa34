/*
 * A read-only item of a run group's activity list: ids, display fields, start time and two flags
 * about the current user.
 */
package com.telmetia.seltavel.bean.querybean.activity;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 跑团活动列表中的一项。
 */
public class ActivityListEntry implements QueryEntry {

	/**
	 * 活动Id
	 */
	private String id;
	/**
	 * 活动所属群组Id
	 */
	private String groupId;
	private String name;
	private String img;
	private String location;
	/**
	 * startTime is a raw long; nothing here formats it.
	 */
	private long startTime;
	/**
	 * joined and created are separate flags that stay false unless they are filled in.
	 */
	private boolean joined;
	private boolean created;

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getLocation() {
		return location;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isJoined() {
		return joined;
	}

	public boolean isCreated() {
		return created;
	}
}
