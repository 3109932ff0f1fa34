/*
 * One feed comment with its writer, an optional reply target and a time. Every field has a setter,
 * so a comment can be built locally. commentedAt is a string of milliseconds and must be parsed
 * before it is used as a time.
 */
package com.telmetia.seltavel.bean.querybean.feed;

import com.telmetia.seltavel.bean.querybean.QueryEntry;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

/**
 * 朋友圈的一条评论。replierUser 是被回复的人，直接评论时为 null。
 */
public class FeedCommentEntry implements QueryEntry {

	private static final long serialVersionUID = 1L;
	private String id;
	private String comment;
	/**
	 * 评论时间（毫秒），以字符串给出
	 */
	private String commentedAt;
	private UserListEntry commentUser;
	/**
	 * Test replierUser for null to tell a reply from a direct comment.
	 */
	private UserListEntry replierUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentedAt() {
		return commentedAt;
	}

	public void setCommentedAt(String commentedAt) {
		this.commentedAt = commentedAt;
	}

	public UserListEntry getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(UserListEntry commentUser) {
		this.commentUser = commentUser;
	}

	public UserListEntry getReplierUser() {
		return replierUser;
	}

	public void setReplierUser(UserListEntry replierUser) {
		this.replierUser = replierUser;
	}
}
