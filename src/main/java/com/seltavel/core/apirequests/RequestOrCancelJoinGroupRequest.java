/*
 * Holds only a group identifier, null until set; no field distinguishes requesting from
 * cancelling.
 */
package com.seltavel.core.apirequests;

public class RequestOrCancelJoinGroupRequest extends BaseRequest {
    private String groupUUID;

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }
}
