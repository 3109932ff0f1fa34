/*
 * Represents one user notification. It carries a UUID, a related group, an inviting user, three
 * boolean states, a type string and a time string, plus optional feed fields. The constructor sets
 * everything except the feed fields, which are attached afterwards through setFeedCommand and
 * setFeedUUID and otherwise stay null. Every field has a setter, so a caller may build the object
 * and adjust any part of it before it is sent.
 */
package com.seltavel.core.apiresponsecommands;

public class UserNotificationCommand {

    private String notificationUUID;
    private GroupCommand groupCommand;
    private UserCommand inviterCommand;
    /**
     * The action, read and actionPerfermed flags are stored independently as given; the class ties
     * none of them to another.
     */
    private boolean action;
    private String notificationType;
    private String notifyAt;
    private boolean read;
    private boolean actionPerfermed;
    /**
     * Neither feed field is set by the constructor, so both remain null unless set and readers
     * must allow for a notification without a feed.
     */
    private FeedCommand feedCommand;
    private String feedUUID;

    /**
     * The three booleans come before notificationType and notifyAt, unlike the field order.
     * Swapping arguments of the same type compiles without error and stores wrong values.
     */
    public UserNotificationCommand(String notificationUUID, GroupCommand groupCommand, UserCommand inviterCommand,
                                   boolean action, boolean read, boolean actionPerfermed, String notificationType, String notifyAt) {

        this.notificationUUID = notificationUUID;
        this.groupCommand = groupCommand;
        this.inviterCommand = inviterCommand;
        this.action = action;
        this.read = read;
        this.actionPerfermed = actionPerfermed;
        this.notificationType = notificationType;
        this.notifyAt = notifyAt;
    }

    public String getNotificationUUID() {
        return notificationUUID;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    public UserCommand getInviterCommand() {
        return inviterCommand;
    }

    public boolean isAction() {
        return action;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotifyAt() {
        return notifyAt;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isActionPerfermed() {
        return actionPerfermed;
    }

    public void setNotificationUUID(String notificationUUID) {
        this.notificationUUID = notificationUUID;
    }

    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }

    public void setInviterCommand(UserCommand inviterCommand) {
        this.inviterCommand = inviterCommand;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setActionPerfermed(boolean actionPerfermed) {
        this.actionPerfermed = actionPerfermed;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotifyAt(String notifyAt) {
        this.notifyAt = notifyAt;
    }

    public String getFeedUUID() {
        return feedUUID;
    }

    public void setFeedUUID(String feedUUID) {
        this.feedUUID = feedUUID;
    }

    public FeedCommand getFeedCommand() {
        return feedCommand;
    }

    public void setFeedCommand(FeedCommand feedCommand) {
        this.feedCommand = feedCommand;
    }
}
