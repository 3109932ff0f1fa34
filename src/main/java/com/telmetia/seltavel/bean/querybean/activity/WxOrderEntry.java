/*
 * Payment request fields: app id, nonce, timestamp, partner, prepay id and signature.
 */
package com.telmetia.seltavel.bean.querybean.activity;

public class WxOrderEntry {

    public String appid;
    public String noncestr;
    
    public long timestamp;
    public String partnerid;
    
    public String prepayid;
    public String paySign;
}
