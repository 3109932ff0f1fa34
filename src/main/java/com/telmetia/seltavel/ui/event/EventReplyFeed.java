/*
 * An immutable reply target made of a feed uuid, a user name and a list position, all set in one
 * constructor.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:回复动态
 */
public class EventReplyFeed {
    private String feedUUID;
    private String userName;
    private int position;

    public EventReplyFeed(String feedUUid, String userName, int position) {
        this.feedUUID = feedUUid;
        this.userName = userName;
        this.position = position;
    }

    /**
     * Returns the feedUUID field, which holds the constructor's first argument.
     */
    public String getFeedCommentUUID() {
        return feedUUID;
    }

    public String getUserName() {
        return userName;
    }

    public int getPosition() {
        return position;
    }
}
