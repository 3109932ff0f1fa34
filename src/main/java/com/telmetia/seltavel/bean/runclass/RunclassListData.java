/*
 * Sends the paging fields plus a lower bound on start time.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 按开始时间筛选的跑班列表请求
 */
public class RunclassListData extends RunclassList {

    /*最早开始时间（毫秒）*/
    private long minStartTime;

    public void setMinStartTime(long minStartTime) {
        this.minStartTime = minStartTime;
    }
}
