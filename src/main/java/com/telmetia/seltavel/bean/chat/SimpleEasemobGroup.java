/*
 * A chat (Easemob) group joined to a run group, with the avatars of its members, comma separated.
 * In the answer to GroupChatServerAPI.getGroupInfoByEMGroupId (the look-up by chat group id) its
 * callers, such as ChatSlideMenuFragment.getRmGroupIdByEmGroupId, read id as the run group id;
 * in a run group's list of chat groups and in HXSDKHelper's group list, id is the chat group id
 * and rmGroupId the run group id.
 */
package com.telmetia.seltavel.bean.chat;

public class SimpleEasemobGroup {
	private String id;
	private String rmGroupId;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRmGroupId() {
		return rmGroupId;
	}

	public void setRmGroupId(String rmGroupId) {
		this.rmGroupId = rmGroupId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
