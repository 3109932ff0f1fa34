/*
 * One named group of nearby activities; the getter returns the held list itself, which is null if
 * it was never filled.
 */
package com.telmetia.seltavel.bean.querybean.activity;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

import java.util.List;

/**
 * 附近活动的一组：组名和组内的活动。
 */
public class ActivityNearListGroup implements QueryEntry {

	private String groupName;
	private List<ActivityNearListEntry> activityNear;

	public String getGroupName() {
		return groupName;
	}

	public List<ActivityNearListEntry> getActivityNear() {
		return activityNear;
	}
}
