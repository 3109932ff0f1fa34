/*
 * One activity member with an id, display name and icon, all read-only.
 */
package com.telmetia.seltavel.bean.querybean.activity;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 活动成员列表中的一人。
 */
public class MembersListEntry implements QueryEntry {

	private String id;
	private String name;
	private String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
