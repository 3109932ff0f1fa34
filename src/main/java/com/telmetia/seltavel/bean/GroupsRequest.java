package com.telmetia.seltavel.bean;

import com.seltavel.core.apirequests.BaseRequest;

/**
 * Paged request for a user's groups.
 */
public class GroupsRequest extends BaseRequest {

    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
