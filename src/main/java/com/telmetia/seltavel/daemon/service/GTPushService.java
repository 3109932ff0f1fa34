package com.telmetia.seltavel.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Getui push service: WelcomeActivity hands it to PushManager.initialize, which starts it.
 */
public class GTPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
