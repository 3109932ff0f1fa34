/*
 * Sends the paging fields plus a per-run distance range.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 按每次公里数筛选的跑班列表请求
 */
public class RunclassListKim extends RunclassList {

    /**
     * Both bounds are ints; nothing checks that minKm is at most maxKm.
     */
    private int minKm;
    private int maxKm;

    public void setMinKm(int minKm) {
        this.minKm = minKm;
    }

    public void setMaxKm(int maxKm) {
        this.maxKm = maxKm;
    }
}
