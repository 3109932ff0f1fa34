/*
 * Opens a WeChat business profile. On first use it creates the IWXAPI client with the app id and
 * registers it; each call then logs an analytics event and sends a JumpToBizProfile request.
 */
package com.telmetia.seltavel.util;

import com.telmetia.seltavel.MainApplication;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WechatUtils {

    private static String WEIXIN_ID = "YOUR_WECHAT_APP_ID";
    public static IWXAPI wxapi;

    public static void JumpToWechatRank() {

        // The client is built once and kept in the public static field for later calls.
        if (null == wxapi) {
            wxapi = WXAPIFactory.createWXAPI(MainApplication.getInstance(),
                    WEIXIN_ID, false);
            wxapi.registerApp(WEIXIN_ID);
        }

        MobclickAgent.onEvent(MainApplication.getInstance(), "5");

        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = "gh_000000000000";
        req.profileType = 1;
        req.extMsg = "http://we.qq.com/d/EXAMPLE_TICKET";

        wxapi.sendReq(req);
    }

}
