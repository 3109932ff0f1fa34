/*
 * Describes a group for API responses: identity, privacy, name, image, description, counts,
 * managers and location. The constructor fills identity, privacy, the text fields, the comment,
 * like and member counts, and the managers. Feed count, joint, requestJoin and location are set
 * afterwards through setters. groupPrivacy has no setter, so only the constructor can set it.
 */
package com.seltavel.core.apiresponsecommands;

import java.io.Serializable;
import java.util.List;

public class GroupCommand implements Serializable {
    /**
     * Java serialization compares this number when reading; changing it makes instances serialized
     * before the change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1623388983066789501L;
    private String groupUUID;
    private String groupPrivacy;
    private String name;
    private String imageUrl;
    private String description;
    private int commentAmount;
    private int likedAmount;
    private int memberAmount;
    private int feedAmount;
    private boolean joint;
    private boolean requestJoin;
    private List<UserCommand> managers;

    public GroupCommand() {
    }

    /**
     * groupPrivacy comes first and guid second, the reverse of the field order; swapping them at a
     * call site compiles without error because both are Strings.
     */
    public GroupCommand(String groupPrivacy, String guid, String name, String imageUrl, String description, int commentAmount, int likedAmount, int memberAmount, List<UserCommand> managers) {
        super();
        this.groupPrivacy = groupPrivacy;
        this.name = name;
        this.groupUUID = guid;
        this.imageUrl = imageUrl;
        this.description = description;
        this.commentAmount = commentAmount;
        this.likedAmount = likedAmount;
        this.memberAmount = memberAmount;
        // The managers list is kept by reference, so changes the caller makes to it afterwards
        // appear in getManagers.
        this.managers = managers;
    }

    public int getFeedAmount() {
        return feedAmount;
    }

    public boolean isJoint() {
        return joint;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getCommentAmount() {
        return commentAmount;
    }

    public int getLikedAmount() {
        return likedAmount;
    }

    public int getMemberAmount() {
        return memberAmount;
    }

    public List<UserCommand> getManagers() {
        return managers;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setLikedAmount(int likedAmount) {
        this.likedAmount = likedAmount;
    }

    public void setMemberAmount(int memberAmount) {
        this.memberAmount = memberAmount;
    }

    public void setFeedAmount(int feedAmount) {
        this.feedAmount = feedAmount;
    }

    public void setJoint(boolean joint) {
        this.joint = joint;
    }

    public void setManagers(List<UserCommand> managers) {
        this.managers = managers;
    }

    public String getGroupPrivacy() {
        return groupPrivacy;
    }

    public boolean isRequestJoin() {
        return requestJoin;
    }

    public void setRequestJoin(boolean requestJoin) {
        this.requestJoin = requestJoin;
    }

    /**
     * Declared after the methods but still an ordinary instance field; it starts null and only
     * setLocation assigns it.
     */
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
