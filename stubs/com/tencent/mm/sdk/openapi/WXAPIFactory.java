// Stand-in for the WeChat SDK's WXAPIFactory, which no registry serves. The API it makes answers
// like a device without WeChat: nothing to register with, and no request can be sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not installed; " + req.getClass().getName() + " not sent");
                return false;
            }
        };
    }
}
