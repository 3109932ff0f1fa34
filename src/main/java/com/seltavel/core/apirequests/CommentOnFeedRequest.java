/*
 * Pairs a feed identifier with comment text; both are stored as given, without trimming or length
 * checks, and read back as null until set.
 */
package com.seltavel.core.apirequests;

public class CommentOnFeedRequest extends BaseRequest {
    private String feedUUID;
    private String comment;

    public String getFeedUUID() {
        return feedUUID;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
