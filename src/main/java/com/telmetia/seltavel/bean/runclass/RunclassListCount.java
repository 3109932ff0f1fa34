/*
 * Sends the paging fields plus a required runs-per-week filter.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 按每周次数筛选的跑班列表请求
 */
public class RunclassListCount extends RunclassList {

    /**
     * Defaults to 0 if never set.
     */
    private int weekCount;

    public void setWeekCount(int weekCount) {
        this.weekCount = weekCount;
    }
}
