// Stand-in for Umeng's MobclickAgent (analytics), which no registry serves. It records nothing
// beyond the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
