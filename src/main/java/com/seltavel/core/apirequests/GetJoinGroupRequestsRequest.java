/*
 * Holds one group identifier string, left null until setGroupUUID is called.
 */
package com.seltavel.core.apirequests;

public class GetJoinGroupRequestsRequest extends BaseRequest {
    private String groupUUID;

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }
}
