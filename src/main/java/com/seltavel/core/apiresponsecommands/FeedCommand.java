/*
 * Describes one feed entry for an API response: its text, images, address, like and comment
 * counts, type, and the run, user, group and group task it links to. The three constructors chain,
 * each longer one calling the next shorter one and then adding its own fields. The 12-argument
 * form sets the core values, the 14-argument form adds address and the image list, and the
 * 15-argument form adds comments. Every field also has a setter, so values can be changed after
 * construction.
 */
package com.seltavel.core.apiresponsecommands;

import java.util.List;

public class FeedCommand {

    private String feedUUID;
    private String address;
    private String text;
    private int likedAmount;
    private int commentAmount;
    private String createdAt;
    /**
     * Holds a single image link kept apart from imageUrls; the constructors fill the two from
     * different arguments, so they need not agree.
     */
    private String imageUrl;
    private List<String> imageUrls;
    private RunCommand runCommand;
    private UserCommand userCommand;
    private GroupCommand groupCommand;
    private GroupTaskCommand groupTaskCommand;

    /**
     * Null unless the 15-argument constructor or setComments supplies a list.
     */
    private List<FeedCommentCommand> comments;

    private String feedType;

    /**
     * Filled from the currentUserLiked argument and read back through isLiked.
     */
    private boolean liked;

    public FeedCommand() {
    }

    /**
     * Leaves address, imageUrls and comments null.
     */
    public FeedCommand(String feedUUID, int likedAmount, int commentAmount, String createdAt, String imageUrl, String text, RunCommand runCommand, UserCommand userCommand, GroupCommand groupCommand, GroupTaskCommand groupTaskCommand, String feedType, boolean currentUserLiked) {

        this.feedUUID = feedUUID;
        this.likedAmount = likedAmount;
        this.commentAmount = commentAmount;
        this.createdAt = createdAt;
        this.imageUrl = imageUrl;
        this.text = text;
        this.runCommand = runCommand;
        this.userCommand = userCommand;
        this.groupCommand = groupCommand;
        this.groupTaskCommand = groupTaskCommand;
        this.feedType = feedType;
        this.liked = currentUserLiked;
    }
    
    public FeedCommand(String feedUUID, int likedAmount, int commentAmount, String createdAt, String imageUrl, String text, RunCommand runCommand, UserCommand userCommand, GroupCommand groupCommand, GroupTaskCommand groupTaskCommand, String feedType, boolean currentUserLiked,String address, List<String> images) {
        // Runs the 12-argument constructor first; Java requires this call to be the first
        // statement, so the two extra fields are assigned after it.
        this(feedUUID,likedAmount,commentAmount,createdAt,imageUrl,text,runCommand,userCommand,groupCommand,groupTaskCommand,feedType,currentUserLiked);
        this.address = address;
        // Keeps the caller's list itself rather than a copy.
        this.imageUrls = images;
    }

    /**
     * Arguments map by position, not by name: guid becomes feedUUID, fromDate becomes createdAt,
     * message becomes text and likedBy becomes liked.
     */
    public FeedCommand(String guid, int likedAmount, int commentAmount, String fromDate, String imageUrl, String message, RunCommand runCommand, UserCommand userCommand, GroupCommand groupCommand, GroupTaskCommand groupTaskCommand, String feedType, boolean likedBy, String address, List<String> imageUrls, List<FeedCommentCommand> commentCommands) {
        this(guid, likedAmount, commentAmount, fromDate, imageUrl, message, runCommand, userCommand, groupCommand, groupTaskCommand, feedType, likedBy, address, imageUrls);
        // Stored as given, so a null list leaves getComments returning null.
        this.comments = commentCommands;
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

    public String getText() {
        return text;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }

    public void setLikedAmount(int likedAmount) {
        this.likedAmount = likedAmount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRunCommand(RunCommand runCommand) {
        this.runCommand = runCommand;
    }

    public void setUserCommand(UserCommand userCommand) {
        this.userCommand = userCommand;
    }

    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public boolean isLiked() {
        return liked;
    }

    public GroupTaskCommand getGroupTaskCommand() {
        return groupTaskCommand;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<FeedCommentCommand> getComments() {
        return comments;
    }

    public void setComments(List<FeedCommentCommand> comments) {
        this.comments = comments;
    }

    public void setGroupTaskCommand(GroupTaskCommand groupTaskCommand) {
        this.groupTaskCommand = groupTaskCommand;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
