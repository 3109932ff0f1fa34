/*
 * Collects liked-member entries under a caller-given code and message. The list starts empty and
 * is built up one entry at a time through add.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.FeedLikedMemberCommand;
import com.seltavel.core.apiresponsecommands.UserCommand;

import java.util.ArrayList;
import java.util.List;

public class FeedLikedListResponse extends BaseResponse {

    private List<FeedLikedMemberCommand> feedLikedMemberCommands = new ArrayList<>();

    public FeedLikedListResponse(Integer code, String message) {
        super(code, message);
    }

    public List<FeedLikedMemberCommand> getFeedLikedMemberCommands() {
        return feedLikedMemberCommands;
    }

    /**
     * Creates a FeedLikedMemberCommand from the user and the like time and appends it, so the list
     * keeps the order of the calls.
     */
    public void add(UserCommand userCommand, String likedAt) {
        feedLikedMemberCommands.add(new FeedLikedMemberCommand(userCommand, likedAt));
    }
}
