/*
 * Paged command carrying a feedId that is public and also has accessors.
 */
package com.telmetia.seltavel.bean.query.feed.api;

public class GroupFeedLikedUserCommand extends PageCommand{
	public String feedId;

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
}
