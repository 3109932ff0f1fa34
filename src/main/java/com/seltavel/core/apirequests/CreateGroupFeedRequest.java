package com.seltavel.core.apirequests;

/**
 * Body of a new group feed post, sent as JSON in the "data" part of a multipart upload beside the
 * pictures. Its ids are spelled groupUuid and userUuid.
 */
public class CreateGroupFeedRequest {
    private String address;
    /**
     * "latitude,longitude"; left null when no position is known.
     */
    private String location;
    private String text;
    private String groupUuid;
    private String userUuid;
    private boolean isTopmost;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setGroupUuid(String groupUuid) {
        this.groupUuid = groupUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setIsTopmost(boolean isTopmost) {
        this.isTopmost = isTopmost;
    }
}
