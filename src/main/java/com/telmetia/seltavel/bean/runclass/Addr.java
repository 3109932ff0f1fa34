/*
 * Carries a submitted delivery address, set only through setters; UpAddr extends it with an
 * address id for edits.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 提交的收货地址
 */
public class Addr {

    /*用户id*/
    private String guid;
    /*收货人*/
    private String name;
    /**
     * Phone is stored as text, and no format is checked.
     */
    private String phone;
    /*省-市-区*/
    private String area;
    /**
     * Detail text that goes with area; the two are stored separately.
     */
    private String addrDetail;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }
}
