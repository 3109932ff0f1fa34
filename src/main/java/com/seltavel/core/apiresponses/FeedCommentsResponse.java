/*
 * Starts with an empty comment list under the caller's code and message. The class has no add
 * method, so setFeedCommentCommands is the only way to fill it, and it replaces the list as a
 * whole.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.FeedCommentCommand;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentsResponse extends BaseResponse {

    private List<FeedCommentCommand> feedCommentCommands = new ArrayList<>();

    public FeedCommentsResponse(Integer code, String message) {
        super(code, message);
    }

    public List<FeedCommentCommand> getFeedCommentCommands() {
        return feedCommentCommands;
    }

    public void setFeedCommentCommands(List<FeedCommentCommand> feedCommentCommands) {
        this.feedCommentCommands = feedCommentCommands;
    }
}
