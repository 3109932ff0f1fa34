/*
 * A read-only recommended or searched group, except for the joined and requested flags.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 推荐或搜索到的跑团，带当前用户是否已加入、是否已申请。
 */
public class GroupRecommendedListEntry implements QueryEntry {

	private String id;
	private String name;
	private String icon;
	private String location;
	private String description;
	/**
	 * PUBLIC, PROTECTED 或 PRIVATE
	 */
	private String groupPrivacy;
	private int memberAmount;
	/**
	 * The boxed flags may be null; Boolean.TRUE.equals treats null as false.
	 */
	private Boolean isJoined;//是否加入
	private Boolean isRequest;//是否已申请

	public String getId() {
		return id;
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

	/**
	 * groupPrivacy is a plain string; the values listed above are not checked here.
	 */
	public String getGroupPrivacy() {
		return groupPrivacy;
	}

	public int getMemberAmount() {
		return memberAmount;
	}

	public Boolean getIsJoined() {
		return isJoined;
	}

	/**
	 * These setters let a caller mark the entry after joining or applying, without fetching the
	 * list again.
	 */
	public void setIsJoined(Boolean isJoined) {
		this.isJoined = isJoined;
	}

	public Boolean getIsRequest() {
		return isRequest;
	}

	public void setIsRequest(Boolean isRequest) {
		this.isRequest = isRequest;
	}
}
