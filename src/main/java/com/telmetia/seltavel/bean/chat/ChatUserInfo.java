/*
 * A user's chat (Easemob) account: id and password to log in, nickname and avatar to show, and
 * the app's own user id. Fields are public so that ChatSelectUser can copy them.
 */
package com.telmetia.seltavel.bean.chat;

public class ChatUserInfo {
	public String id;
	public String password;
	public String nickname;
	public String avatar;
	public String userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
