// Stand-in for the PLDroid player's PLNetworkManager, which no registry serves. Its DNS cache
// service looks the playback domains up once on a worker thread, so the system resolver has them
// cached before playback starts.
package com.pili.pldroid.player;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PLNetworkManager {
    private static final PLNetworkManager instance = new PLNetworkManager();
    private Thread resolver;

    public static PLNetworkManager getInstance() {
        return instance;
    }

    public synchronized void startDnsCacheService(Context context, final String[] domains) throws UnknownHostException {
        stopDnsCacheService(context);
        resolver = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String domain : domains) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    try {
                        InetAddress.getAllByName(domain);
                    } catch (UnknownHostException e) {
                        Log.w("PLNetworkManager", "cannot resolve " + domain);
                    }
                }
            }
        });
        resolver.start();
    }

    public synchronized void stopDnsCacheService(Context context) {
        if (resolver != null) {
            resolver.interrupt();
            resolver = null;
        }
    }
}
