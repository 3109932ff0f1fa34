/*
 * Always reports success with a fixed message, and tells whether unread feeds exist and how many.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class IsHasNewFeedResponse extends BaseResponse {

    private boolean hasNewFeeds;
    private int feeds;

    public IsHasNewFeedResponse(boolean isEmpty, int unreadNotification) {
        super(ApiCode.SUCCESS, "检查未读通知成功");
        // Set as the inverse of the caller's isEmpty flag, with no setter, so a later setFeeds
        // call does not change it; for example, isEmpty false and count 3 give true and 3.
        this.hasNewFeeds = !isEmpty;
        this.feeds = unreadNotification;
    }

    public boolean isHasNewFeeds() {
        return hasNewFeeds;
    }

    public int getFeeds() {
        return feeds;
    }

    public void setFeeds(int feeds) {
        this.feeds = feeds;
    }
}
