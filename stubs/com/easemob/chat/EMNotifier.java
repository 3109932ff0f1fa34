/*
 * Stand-in for the Easemob chat SDK's EMNotifier (the SDK is not served by any registry): the
 * sound and vibration for a new message, a device effect that is left out. It does nothing.
 */
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {

    private static final EMNotifier INSTANCE = new EMNotifier();

    public static EMNotifier getInstance(Context context) {
        return INSTANCE;
    }

    public void notifyOnNewMsg() {
    }
}
