/*
 * Holds a single group task identifier string, which is null until setGroupTaskUUID stores one.
 */
package com.seltavel.core.apirequests;

public class GroupTaskDetailRequest extends BaseRequest {
    private String groupTaskUUID;

    public String getGroupTaskUUID() {
        return groupTaskUUID;
    }

    public void setGroupTaskUUID(String groupTaskUUID) {
        this.groupTaskUUID = groupTaskUUID;
    }
}
