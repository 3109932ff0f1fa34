/*
 * Request body that names one group by groupUUID and lists the member UUIDs to remove from it. The
 * requesting user's UUID comes from BaseRequest.
 */
package com.seltavel.core.apirequests;

import java.util.List;

/**
 * Removes the listed members from one group.
 */
public class DeleteGroupMemberRequest extends BaseRequest {
    private String groupUUID;
    private List<String> memberUUIDs;

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setMemberUUIDs(List<String> memberUUIDs) {
        this.memberUUIDs = memberUUIDs;
    }
}
