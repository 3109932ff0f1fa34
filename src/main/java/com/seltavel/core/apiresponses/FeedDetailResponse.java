/*
 * Describes one feed item in full: its UUID, like and comment counts, creation time, image URL,
 * text, a RunCommand, a UserCommand, a GroupCommand and a feedType string. Every value arrives
 * through the single constructor along with the response code and message. The class offers only
 * getters, so the object is fixed once built. Which of the command objects are filled is left to
 * the caller; the class does not tie them to feedType.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupCommand;
import com.seltavel.core.apiresponsecommands.RunCommand;
import com.seltavel.core.apiresponsecommands.UserCommand;

import java.io.Serializable;

public class FeedDetailResponse extends BaseResponse implements Serializable {

    private String feedUUID;
    /**
     * Plain ints stored as given. Nothing here compares them with an actual list of likes or
     * comments.
     */
    private int likedAmount;
    private int commentAmount;
    private String createdAt;
    private String imageUrl;
    private String text;
    private RunCommand runCommand;
    private UserCommand userCommand;
    private GroupCommand groupCommand;
    private String feedType;

    /**
     * Arguments are positional, with several adjacent Strings such as createdAt, imageUrl and
     * text. Swapping two of them compiles and silently stores wrong values.
     */
    public FeedDetailResponse(Integer apiCode, String message, String feedUUID, int likedAmount,
                              int commentAmount, String createdAt, String imageUrl, String text,
                              RunCommand runCommand, UserCommand userCommand, GroupCommand groupCommand, String feedType) {
        super(apiCode, message);
        this.feedUUID = feedUUID;
        this.likedAmount = likedAmount;
        this.commentAmount = commentAmount;
        this.createdAt = createdAt;
        this.imageUrl = imageUrl;
        this.text = text;
        this.runCommand = runCommand;
        this.userCommand = userCommand;
        this.groupCommand = groupCommand;
        this.feedType = feedType;
    }

    public String getFeedUUID() {
        return feedUUID;
    }

    public int getLikedAmount() {
        return likedAmount;
    }

    public int getCommentAmount() {
        return commentAmount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public RunCommand getRunCommand() {
        return runCommand;
    }

    public UserCommand getUserCommand() {
        return userCommand;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    public String getFeedType() {
        return feedType;
    }
}
