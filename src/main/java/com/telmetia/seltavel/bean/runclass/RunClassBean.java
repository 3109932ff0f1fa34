/*
 * Holds one display row for either a run class list or a transaction list. Several string fields
 * change meaning with the list, and type separates filled rows from empty placeholders.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 跑班列表或交易明细中的一行，由界面从返回的 JSON 填入。
 * type 为 1 时是有内容的行，0 是空行。
 */
public class RunClassBean {

    /**
     * Only 1 and 0 have a stated meaning; no other value is rejected.
     */
    private int type;
    private String id;
    private String title;
    /*每次公里数，已带单位*/
    private String kim;
    /*每次金额，已带单位*/
    private String money;
    /*人数，或交易金额*/
    private String no;
    /*开始时间，或交易时间*/
    private String time;
    /*交易类型*/
    private String details;
    private String url;
    /**
     * The end time is a raw long and, unlike time, is not preformatted text.
     */
    private long endtime;
    /**
     * Defaults to 0 when unset, which looks the same as a class with no members.
     */
    private int joinCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKim() {
        return kim;
    }

    public void setKim(String kim) {
        this.kim = kim;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
