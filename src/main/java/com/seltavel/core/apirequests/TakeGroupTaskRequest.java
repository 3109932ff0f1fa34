/*
 * Names a group task and a group by identifier; the two fields are set separately, nothing here
 * checks that they match, and both start as null.
 */
package com.seltavel.core.apirequests;

public class TakeGroupTaskRequest extends BaseRequest {
    private String groupTaskUUID;
    private String groupUUID;

    public String getGroupTaskUUID() {
        return groupTaskUUID;
    }

    public void setGroupTaskUUID(String groupTaskUUID) {
        this.groupTaskUUID = groupTaskUUID;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }
}
