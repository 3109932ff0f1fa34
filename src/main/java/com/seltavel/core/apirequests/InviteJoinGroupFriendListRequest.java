/*
 * Pairs a group identifier with a page number, both stored unchecked; until set they read as null
 * and 0.
 */
package com.seltavel.core.apirequests;

public class InviteJoinGroupFriendListRequest extends BaseRequest {
    private String groupUUID;
    private int page;

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
