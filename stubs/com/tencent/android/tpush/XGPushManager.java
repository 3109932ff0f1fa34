// Stand-in for Tencent XG push's XGPushManager, which no registry serves. No push server can be
// reached: registration answers through the callback with a token made on this device.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String token = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        Log.d("XGPushManager", "registered " + account + " with local token " + token);
        callback.onSuccess(token, 0);
    }
}
