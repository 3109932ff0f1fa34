/*
 * Names both a group and a group task by identifier, plus a page number and a friend flag; nothing
 * here checks that the task belongs to the group, and the fields default to null, null, 0 and
 * false.
 */
package com.seltavel.core.apirequests;

public class GroupTaskRankingRequest extends BaseRequest {
    private String groupUUID;
    private String groupTaskUUID;
    private int page;
    private boolean friend;

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public String getGroupTaskUUID() {
        return groupTaskUUID;
    }

    public void setGroupTaskUUID(String groupTaskUUID) {
        this.groupTaskUUID = groupTaskUUID;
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
