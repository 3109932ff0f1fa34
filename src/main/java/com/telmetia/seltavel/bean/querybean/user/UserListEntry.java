/*
 * Holds one user row in a list: id, name and icon, each with a getter and setter.
 */
package com.telmetia.seltavel.bean.querybean.user;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 用户列表中的一人：id、昵称和头像。
 */
public class UserListEntry implements QueryEntry {

	/**
	 * Fixed serialization version id; changing it makes earlier serialized forms of this class
	 * incompatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
