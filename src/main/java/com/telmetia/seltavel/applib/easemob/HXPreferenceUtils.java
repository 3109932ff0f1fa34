/*
 * Wraps one private SharedPreferences file in a process-wide singleton. It holds the pinned group
 * chat and gives package-private string and boolean accessors to other classes in this package.
 */
package com.telmetia.seltavel.applib.easemob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 环信相关的本地设置：置顶的群聊，以及 DemoHXSDKModel 保存的账号和群组同步状态。
 * init 由 DemoHXSDKModel 调用（HXSDKHelper.onInit 时），之后 getInstance 才可用。
 */
public class HXPreferenceUtils {
    private static final String PREFERENCE_NAME = "hx_preference";
    private static final String KEY_TOP_CHAT = "top_chat";

    private static HXPreferenceUtils instance;
    private final SharedPreferences preferences;

    private HXPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not hold an Activity; any later
            // init call is ignored.
            instance = new HXPreferenceUtils(context.getApplicationContext());
        }
    }

    /**
     * Returns null until init has run.
     */
    public static HXPreferenceUtils getInstance() {
        return instance;
    }

    /**
     * 置顶群聊的环信群组id，没有置顶时为空字符串
     */
    public String getTopChat() {
        return preferences.getString(KEY_TOP_CHAT, "");
    }

    public void setTopChat(String emGroupId) {
        preferences.edit().putString(KEY_TOP_CHAT, emGroupId).apply();
    }

    String getString(String key) {
        // A missing key gives null here, while getTopChat gives an empty string.
        return preferences.getString(key, null);
    }

    boolean putString(String key, String value) {
        // commit writes synchronously and reports success, unlike the apply used by the other
        // setters.
        return preferences.edit().putString(key, value).commit();
    }

    boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
