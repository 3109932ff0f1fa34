/*
 * Holds one comment on a feed entry: its author, an optional replier, the text, the time and an
 * identifier. The four-argument constructor is private, so every instance comes through the public
 * one, which sets all five fields.
 */
package com.seltavel.core.apiresponsecommands;

public class FeedCommentCommand {

    private UserCommand userCommand;
    private String comment;
    private String commentedAt;
    private String uuid;
    private UserCommand replierCommand;
    
    private FeedCommentCommand(
            String uuid,
            UserCommand userCommand,
            String comment,
            String commentedAt) {
        super();
        this.userCommand = userCommand;
        this.comment = comment;
        this.commentedAt = commentedAt;
        this.uuid = uuid;
    }

    /**
     * The argument order differs from the private constructor: replierCommand is third and is
     * assigned after the chained call, and a null value means there is no replier.
     */
    public FeedCommentCommand(String uuid, UserCommand userCommand, UserCommand replierCommand, String comment, String commentedAt) {
        this(uuid,userCommand,comment,commentedAt);
        this.replierCommand = replierCommand;
    }

    public UserCommand getUserCommand() {
        return userCommand;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentedAt() {
        return commentedAt;
    }

    public String getUuid() {
        return uuid;
    }

    public UserCommand getReplierCommand() {
        return replierCommand;
    }
}
