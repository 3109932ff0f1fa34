/*
 * Carries a feed identifier plus two ints, a page and a reply amount; both ints default to 0 and
 * accept any value, negatives included, since the setters store them unchecked.
 */
package com.seltavel.core.apirequests;

public class FeedLikedOrCommentListRequest extends BaseRequest {
    private String feedUUID;
    private int page;
    private int replyAmount;

    public String getFeedUUID() {
        return feedUUID;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getReplyAmount() {
        return replyAmount;
    }

    public void setReplyAmount(int replyAmount) {
        this.replyAmount = replyAmount;
    }
}
