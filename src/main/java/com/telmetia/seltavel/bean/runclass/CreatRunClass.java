/*
 * Carries the fields for creating a run class, set only through setters. Amounts, distances and
 * headcount are strings taken as entered, and the dates are millisecond longs.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 创建跑班时提交的内容
 */
public class CreatRunClass {

    /*创建者id*/
    private String guid;
    private String name;
    /*每次最少公里数*/
    private String minKm;
    /*每次金额*/
    private String money;
    private String remark;
    /*人数上限*/
    private String num;
    /*背景图*/
    private String imgUrl;
    /*每周次数*/
    private Integer weekCount;
    /*开始、结束时间（毫秒）*/
    private long startTime;
    /**
     * Set on its own; no relation to startTime is enforced here.
     */
    private long endTime;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinKm(String minKm) {
        this.minKm = minKm;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setWeekCount(Integer weekCount) {
        this.weekCount = weekCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
