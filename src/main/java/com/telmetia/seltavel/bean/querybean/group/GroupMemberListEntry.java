/*
 * A read-only group member with creator and manager flags.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 跑团成员列表中的一人及其身份。
 */
public class GroupMemberListEntry implements QueryEntry {

	private String id;
	private String name;
	private String icon;
	/**
	 * Both flags are boxed and may be null; compare them with Boolean.TRUE.equals so that null
	 * reads as false.
	 */
	private Boolean isCreator;//创建者
	private Boolean isManager;//管理员

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public Boolean getIsCreator() {
		return isCreator;
	}

	public Boolean getIsManager() {
		return isManager;
	}
}
