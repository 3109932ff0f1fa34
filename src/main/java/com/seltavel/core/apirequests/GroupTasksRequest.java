/*
 * Carries a group identifier and a page number; page defaults to 0 and is stored without a range
 * check.
 */
package com.seltavel.core.apirequests;

public class GroupTasksRequest extends BaseRequest {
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
