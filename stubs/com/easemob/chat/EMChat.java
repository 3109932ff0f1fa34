/*
 * Stand-in for the Easemob chat SDK's EMChat (the SDK is not served by any registry). Everything
 * is in memory in EMChatManager, so there is nothing to set up; one environment, no debug log.
 * setAppInited tells EMChatManager the app is ready for events.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setEnv(EMChatConfig.EMEnvMode mode) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setAppInited() {
        EMChatManager.getInstance().setAppInited();
    }
}
