/*
 * Request body for saving a group. Its setters fill the name, description, location, picture URL,
 * privacy level, join-approval flag and member UUIDs; the caller's own UUID comes from
 * BaseRequest.
 */
package com.seltavel.core.apirequests;

import java.util.List;

/**
 * Creates a group, or edits it when groupUUID is set.
 */
public class SaveGroupRequest extends BaseRequest {
    private String groupUUID;
    private String name;
    private String description;
    private String location;
    private String imageUrl;
    /**
     * PUBLIC, PROTECTED or PRIVATE.
     */
    private String privacy;
    /**
     * This is a primitive, so it goes out as false unless it is set.
     */
    private boolean onlyManagerApprove;
    /**
     * Member UUIDs sent with the group; null unless setMembers is called.
     */
    private List<String> members;

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setOnlyManagerApprove(boolean onlyManagerApprove) {
        this.onlyManagerApprove = onlyManagerApprove;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }
}
