/*
 * User list entry extended with the time a user liked something, kept as a long.
 */
package com.telmetia.seltavel.bean.querybean.feed;

import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

/**
 * 
 *赞过的用户对象
 */
public class LikedUserEntry extends UserListEntry {
	private static final long serialVersionUID = 1L;
	private long likedTime;

	public long getLikedTime() {
		return likedTime;
	}

	/**
	 * Stores the argument unchanged; no unit or range is checked here.
	 */
	public void setLikedTime(long likeTime) {
		this.likedTime = likeTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

    
    
}
