/*
 * Copies a server-prepared WeChat order into a PayReq and sends it through the WeChat SDK,
 * returning whether the request was handed over.
 */
package com.telmetia.seltavel.util;

import android.content.Context;

import com.telmetia.seltavel.bean.querybean.activity.WxOrderEntry;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信APP支付：把服务端签好的订单交给微信
 */
public class WXPayUtil {

    /**
     * 微信APP支付的package字段为固定值
     */
    private static final String WX_PACKAGE = "Sign=WXPay";

    /**
     * 订单不全或微信没有接下（如未安装微信）时返回false
     */
    public static boolean pay(Context context, WxOrderEntry order) {
        // Only the order object and its prepayid are checked; every other field is passed through
        // as it is.
        if (order == null || order.prepayid == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.appid, false);
        // The app id is registered before sendReq so the SDK accepts the request for this app.
        api.registerApp(order.appid);
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.nonceStr = order.noncestr;
        // PayReq takes the timestamp as text.
        req.timeStamp = String.valueOf(order.timestamp);
        req.packageValue = WX_PACKAGE;
        req.sign = order.paySign;
        return api.sendReq(req);
    }
}
