/*
 * Mutable holder for three strings naming an action, a group and a requester; each getter returns
 * exactly what its setter last stored, and every field stays null until set.
 */
package com.seltavel.core.apirequests;

public class ActionOnRequestJoinGroupRequest extends BaseRequest {

    /**
     * No check here limits which action strings are accepted.
     */
    private String action;
    private String groupUUID;
    private String requesterUUID;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public String getRequesterUUID() {
        return requesterUUID;
    }

    public void setRequesterUUID(String requesterUUID) {
        this.requesterUUID = requesterUUID;
    }
}
