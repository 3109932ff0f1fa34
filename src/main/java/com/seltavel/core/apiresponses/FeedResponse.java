/*
 * Holds FeedCommand items under a caller-given code and message. Items can be appended with add,
 * or the whole list can be replaced with setFeeds.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.FeedCommand;

import java.util.ArrayList;
import java.util.List;

public class FeedResponse extends BaseResponse {

    private List<FeedCommand> feeds = new ArrayList<>();
    /**
     * Defaults to 10 until setPageSize changes it. The list's length is never checked against it.
     */
    private int pageSize = 10;

    public FeedResponse(Integer apiCode, String message) {
        super(apiCode, message);
    }

    public List<FeedCommand> getFeeds() {
        return feeds;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setFeeds(List<FeedCommand> feeds) {
        this.feeds = feeds;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Appends to whichever list setFeeds last installed. After setFeeds(null), this call throws
     * NullPointerException.
     */
    public void add(FeedCommand feedCommand) {
        feeds.add(feedCommand);
    }
}
