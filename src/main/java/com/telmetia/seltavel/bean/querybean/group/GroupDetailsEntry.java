/*
 * Read-only group details: identity, display fields, privacy, member and activity figures, and the
 * current user's membership state.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 跑团详情，state 是当前用户在团里的身份。
 */
public class GroupDetailsEntry implements QueryEntry {

	/**
	 * id is the internal key; groupNumber is the separate number shown to users.
	 */
	private String id;
	/**
	 * 跑团ID号，显示给用户
	 */
	private String groupNumber;
	private String name;
	private String icon;
	private String location;
	private String description;
	/**
	 * PUBLIC, PROTECTED 或 PRIVATE
	 */
	private String groupPrivacy;
	/**
	 * The member count, the week's distance (a double) and the clock-in count are stored as given.
	 */
	private int memberAmount;
	/**
	 * 本周公里数
	 */
	private double weekKm;
	/**
	 * 本月打卡人数
	 */
	private int monthClockCount;
	/**
	 * The current user's nested member state; it is null if it was not filled in.
	 */
	private GroupMemberStateEntry state;

	public String getId() {
		return id;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupPrivacy() {
		return groupPrivacy;
	}

	public int getMemberAmount() {
		return memberAmount;
	}

	public double getWeekKm() {
		return weekKm;
	}

	public int getMonthClockCount() {
		return monthClockCount;
	}

	public GroupMemberStateEntry getState() {
		return state;
	}
}
