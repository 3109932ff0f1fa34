/*
 * Request body that names one group by groupUUID and lists the UUIDs of the users to invite. The
 * inviting user's UUID comes from BaseRequest.
 */
package com.seltavel.core.apirequests;

import java.util.List;

/**
 * Invites the listed users into one group.
 */
public class InviteToJoinGroupRequest extends BaseRequest {
    private String groupUUID;
    private List<String> inviteeUUIDs;

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setInviteeUUIDs(List<String> inviteeUUIDs) {
        this.inviteeUUIDs = inviteeUUIDs;
    }
}
