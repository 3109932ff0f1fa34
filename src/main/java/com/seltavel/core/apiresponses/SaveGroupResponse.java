package com.seltavel.core.apiresponses;

/**
 * Reply to a group save: the UUID of the group created or edited.
 */
public class SaveGroupResponse extends BaseResponse {
    private String groupUUID;

    public String getGroupUUID() {
        return groupUUID;
    }
}
