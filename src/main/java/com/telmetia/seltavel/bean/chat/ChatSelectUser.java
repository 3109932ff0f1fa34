/*
 * Chat user that carries a selection flag, for lists where users are picked.
 */
package com.telmetia.seltavel.bean.chat;

public class ChatSelectUser extends ChatUserInfo {
	private boolean selected;

	public ChatSelectUser() {
		selected = false;
	}

	/**
	 * Copies id, avatar, nickname, userId and password; selected keeps its default of false.
	 */
	public ChatSelectUser(ChatUserInfo user) {
		this.id = user.id;
		this.avatar = user.avatar;
		this.nickname = user.nickname;
		this.userId = user.userId;
		this.password = user.password;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
