/*
 * Stand-in for the AMap SDK's OfflineMapManager (the SDK is not served by any registry; the
 * offline-map download service can't be had). It knows a small table of cities (name and AMap
 * city code) and fetches no map data. A download of a known city (by city code or by city name)
 * is answered on the main thread through the listener with the city's name: LOADING at 0 and 50,
 * then the city is kept as downloaded (shared preferences "amap_offlinemap", by code) and SUCCESS
 * comes at 100; getDownloadOfflineMapCityList lists the kept cities. Any other code or name is
 * answered with DOWNLOAD_FAILED (101, the failure WelcomeActivity and OfflineMapActivity handle by
 * pausing), completion 0 and the requested code or name. Nothing runs on after that, so there is
 * nothing to pause.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

public class OfflineMapManager {

    private static final int LOADING = 0;
    private static final int SUCCESS = 4;
    private static final int DOWNLOAD_FAILED = 101;

    /** Name and AMap city code (the telephone area code); the location stand-in reads it too. */
    public static final String[][] CITIES = {{"北京市", "010"}, {"上海市", "021"}, {"广州市", "020"},
            {"深圳市", "0755"}, {"杭州市", "0571"}, {"成都市", "028"}};

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onRemove(boolean success, String name, String describe);
    }

    private final OfflineMapDownloadListener listener;
    private final SharedPreferences downloaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        downloaded = context.getSharedPreferences("amap_offlinemap", Context.MODE_PRIVATE);
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        for (String[] city : CITIES) {
            if (downloaded.getBoolean(city[1], false)) {
                cities.add(new OfflineMapCity(city[1], city[0]));
            }
        }
        return cities;
    }

    public void downloadByCityCode(String cityCode) throws AMapException {
        download(1, cityCode);
    }

    public void downloadByCityName(String cityName) throws AMapException {
        download(0, cityName);
    }

    private void download(int column, String requested) {
        for (final String[] city : CITIES) {
            if (city[column].equals(requested)) {
                answer(LOADING, 0, city[0]);
                answer(LOADING, 50, city[0]);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloaded.edit().putBoolean(city[1], true).apply();
                    }
                });
                answer(SUCCESS, 100, city[0]);
                return;
            }
        }
        answer(DOWNLOAD_FAILED, 0, requested);
    }

    private void answer(final int status, final int completeCode, final String downName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownload(status, completeCode, downName);
            }
        });
    }

    public void pause() {
    }
}
