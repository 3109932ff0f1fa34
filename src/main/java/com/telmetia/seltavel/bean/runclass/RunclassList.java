/*
 * Carries a paging request for the run class list; the subclasses add one filter each.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 跑班列表的分页请求
 */
public class RunclassList {

    /**
     * Page number and page size default to 0 unless set.
     */
    private int page;
    private int pageSize;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
