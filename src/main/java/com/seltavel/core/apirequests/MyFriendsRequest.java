package com.seltavel.core.apirequests;

/**
 * Paged list of the user's friends.
 */
public class MyFriendsRequest extends BaseRequest {
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
