/*
 * A read-only online activity item, except for activityState, whose setter lets a caller update
 * the state of an entry already on screen.
 */
package com.telmetia.seltavel.bean.querybean.activity;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 线上活动列表中的一项。
 */
public class ActivityOnLineListEntry implements QueryEntry {

	private String id;
	private String headName;
	private String headImage;
	private String adress;
	private String activityUrl;
	/**
	 * ACTIVITY, ACTIVITY_CHALLENGE, ACTIVITY_EVENT 或 ACTIVITY_PUNCH_CLOCK
	 */
	private String activityLable;
	/**
	 * ACTIVITY_STARTED_SIGN_UP, ACTIVITY_SWINGING, ACTIVITY_END 或 ACTIVITY_END_SIGN_UP
	 */
	private String activityState;
	/**
	 * joinNum is stored as given and is never recomputed here.
	 */
	private int joinNum;
	/**
	 * startTime and endTime are raw longs; nothing checks their order.
	 */
	private long startTime;
	private long endTime;

	public String getId() {
		return id;
	}

	public String getHeadName() {
		return headName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getAdress() {
		return adress;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	/**
	 * activityLable and activityState hold the strings listed above; the class does not check
	 * them.
	 */
	public String getActivityLable() {
		return activityLable;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
