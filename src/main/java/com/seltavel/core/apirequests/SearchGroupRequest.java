package com.seltavel.core.apirequests;

/**
 * Paged group search request carrying the search text.
 */
public class SearchGroupRequest extends BaseRequest {
    private String searchParam;
    private int page;

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
