package com.telmetia.seltavel.ui.event;

/**
 * Posted when feeds change. A feedID names the one feed that was deleted; the one-argument form
 * carries none and only asks for a reload.
 */
public class EventRefreshFeed {
    private String feedID;
    private int type;

    public EventRefreshFeed(int type) {
        this.type = type;
    }

    public EventRefreshFeed(String feedID, int type) {
        this.feedID = feedID;
        this.type = type;
    }

    public String getFeedID() {
        return feedID;
    }
}
