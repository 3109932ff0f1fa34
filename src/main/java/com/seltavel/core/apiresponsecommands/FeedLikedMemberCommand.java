/*
 * Pairs a user with the time they liked a feed entry; both values are fixed at construction and
 * have no setters.
 */
package com.seltavel.core.apiresponsecommands;

public class FeedLikedMemberCommand {
    private UserCommand userCommand;
    private String likedAt;

    public FeedLikedMemberCommand(UserCommand userCommand, String likedAt) {
        this.userCommand = userCommand;
        this.likedAt = likedAt;
    }

    public UserCommand getUserCommand() {
        return userCommand;
    }

    public String getLikedAt() {
        return likedAt;
    }
}
