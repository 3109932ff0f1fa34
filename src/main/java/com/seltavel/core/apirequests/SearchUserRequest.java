/*
 * Pairs a search string with a page number; the search string is stored as given, without
 * trimming, and page defaults to 0.
 */
package com.seltavel.core.apirequests;

public class SearchUserRequest extends BaseRequest {

    private String searchParam;
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }
}
