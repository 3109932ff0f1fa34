/*
 * Group id and user id pair in public fields, with getters but no setters.
 */
package com.telmetia.seltavel.bean.query.group.api;

public class FindGroupMemberStateCommand {
	public String groupId;
	public String userId;

	public String getGroupId() {
		return groupId;
	}

	public String getUserId() {
		return userId;
	}
}
