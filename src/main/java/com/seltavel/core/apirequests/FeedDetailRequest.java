/*
 * Holds a single feed identifier string, null until setFeedUUID assigns one.
 */
package com.seltavel.core.apirequests;

public class FeedDetailRequest extends BaseRequest {
    private String feedUUID;

    public String getFeedUUID() {
        return feedUUID;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }
}
