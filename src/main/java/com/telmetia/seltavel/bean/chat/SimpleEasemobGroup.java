/*
 * A chat (Easemob) group joined to a run group: the chat group id, the run group id (rmGroupId)
 * and the avatars of its members, comma separated.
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
