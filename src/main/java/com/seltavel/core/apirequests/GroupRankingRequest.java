/*
 * Holds a group identifier, a page number and a friend flag, the same page and friend pair the
 * other ranking requests carry; unset, they read as null, 0 and false.
 */
package com.seltavel.core.apirequests;

public class GroupRankingRequest extends BaseRequest {
    private String groupUUID;
    private int page;
    private boolean friend;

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

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
