/*
 * Paged command carrying a groupId that is public and also has accessors.
 */
package com.telmetia.seltavel.bean.query.feed.api;

public class GroupFeedCommand  extends PageCommand{
	public String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
