/*
 * Pairs a feed id with its comment list. The no-argument constructor leaves both null, so
 * receivers must check them before use.
 */
package com.telmetia.seltavel.ui.event;

import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;

import java.util.List;

public class EventRefreshFeedComment {
    private String feedID;
    private List<FeedCommentEntry> commandslist;

    public EventRefreshFeedComment() {

    }

    public EventRefreshFeedComment(String feedID, List<FeedCommentEntry> commandslist) {
        this.feedID = feedID;
        this.commandslist = commandslist;
    }

    public String getFeedID() {
        return feedID;
    }

    /**
     * Returns the stored list itself, so any change a receiver makes is seen by everyone else
     * holding it.
     */
    public List<FeedCommentEntry> getCommandslist() {
        return commandslist;
    }
}
