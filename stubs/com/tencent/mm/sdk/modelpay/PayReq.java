// Stand-in for the WeChat SDK's PayReq (a payment request handed to the WeChat app), which no
// registry serves. The stand-in WXAPIFactory's API never sends it, so nothing is ever paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
