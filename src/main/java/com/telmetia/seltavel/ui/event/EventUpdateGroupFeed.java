/*
 * An immutable wrapper that passes a single FeedCommand reference from the sender to receivers
 * unchanged.
 */
package com.telmetia.seltavel.ui.event;

import com.seltavel.core.apiresponsecommands.FeedCommand;

public class EventUpdateGroupFeed {
    private FeedCommand feedcommand;

    public EventUpdateGroupFeed(FeedCommand feedcommand) {
        this.feedcommand = feedcommand;
    }

    public FeedCommand getFeedcommand() {
        return feedcommand;
    }
}
