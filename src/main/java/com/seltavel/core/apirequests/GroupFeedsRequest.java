/*
 * Holds a group identifier and three ints for page, comments count and reply amount; getters and
 * setters are interleaved, but each pair touches only its own field.
 */
package com.seltavel.core.apirequests;

public class GroupFeedsRequest extends BaseRequest {
    private String groupUUID;
    private int page;
    /**
     * commentsCount and replyAmount are independent; neither setter adjusts the other, and both
     * start at 0.
     */
    private int commentsCount;
    private int replyAmount;

    public String getGroupUUID() {
        return groupUUID;
    }

    public int getPage() {
        return page;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getReplyAmount() {
        return replyAmount;
    }

    public void setReplyAmount(int replyAmount) {
        this.replyAmount = replyAmount;
    }
}
