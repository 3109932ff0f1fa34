/*
 * Passes screen on and off broadcasts to one listener. requestScreenStateUpdate stores the
 * listener, then registers the receiver on the given context. stopScreenStateUpdate unregisters
 * it. It must follow a request, because unregistering a receiver that is not registered throws
 * IllegalArgumentException.
 */
package com.telmetia.seltavel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮起、熄灭
 */
public class ScreenObserver {

    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    public ScreenObserver(Context context) {
        mContext = context;
        // A single receiver instance, so the one that was registered is the one later
        // unregistered.
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The listener is stored before registration, so it is set whenever a broadcast
                // arrives.
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // These two actions reach only receivers registered in code, so they cannot be declared in
        // a manifest instead.
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void stopScreenStateUpdate() {
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
