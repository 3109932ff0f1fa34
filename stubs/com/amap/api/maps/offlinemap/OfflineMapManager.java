/*
 * Stand-in for the AMap SDK's OfflineMapManager (the SDK is not served by any registry; the
 * offline-map download service can't be had). It lists no downloaded cities and downloads
 * nothing: a download request (by city code or by city name) is answered on the main thread
 * through the listener with status DOWNLOAD_FAILED (101, the failure WelcomeActivity and
 * OfflineMapActivity handle by pausing), completion 0 and the requested code or name. There is
 * nothing to pause.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

public class OfflineMapManager {

    private static final int DOWNLOAD_FAILED = 101;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onRemove(boolean success, String name, String describe);
    }

    private final OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<>();
    }

    public void downloadByCityCode(String cityCode) throws AMapException {
        answerFailed(cityCode);
    }

    public void downloadByCityName(String cityName) throws AMapException {
        answerFailed(cityName);
    }

    private void answerFailed(final String downName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownload(DOWNLOAD_FAILED, 0, downName);
            }
        });
    }

    public void pause() {
    }
}
