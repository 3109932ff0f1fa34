/*
 * Carries three strings, a feed identifier, a feed comment identifier and comment text, each
 * stored and returned unchanged and null until its setter runs.
 */
package com.seltavel.core.apirequests;

public class CommentReplyOnFeedRequest extends BaseRequest {
    private String feedUUID;
    /**
     * Both identifiers are kept as separate fields, and nothing here checks that the comment
     * belongs to the feed.
     */
    private String feedCommentUUID;
    private String comment;

    public String getFeedUUID() {
        return feedUUID;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }

    public String getFeedCommentUUID() {
        return feedCommentUUID;
    }

    public void setFeedCommentUUID(String feedCommentUUID) {
        this.feedCommentUUID = feedCommentUUID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
