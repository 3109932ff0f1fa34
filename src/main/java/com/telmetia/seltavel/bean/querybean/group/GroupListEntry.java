/*
 * A read-only item of a run-group list.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 跑团列表中的一个跑团。
 */
public class GroupListEntry implements QueryEntry {

	private String id;
	private String name;
	private String icon;
	private String location;
	private int memberAmount;
	/**
	 * 是否是创建者
	 */
	private Boolean isCreator;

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

	public int getMemberAmount() {
		return memberAmount;
	}

	/**
	 * A boxed Boolean that may be null; test it with Boolean.TRUE.equals, because unboxing would
	 * throw on null.
	 */
	public Boolean getIsCreator() {
		return isCreator;
	}
}
