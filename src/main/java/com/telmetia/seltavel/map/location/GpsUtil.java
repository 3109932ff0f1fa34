/*
 * Checks whether the device has a GPS provider and whether it is switched on, and builds the
 * intent that opens the system location settings. checkGPSDevice fills a static flag that
 * isGPSOpen reads, so isGPSOpen returns false until checkGPSDevice has run.
 */
package com.telmetia.seltavel.map.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.telmetia.seltavel.MainApplication;

/**
 * GPS设备及开关状态检查
 */
public class GpsUtil {

    // 设备是否有GPS模块，应用启动时检查一次
    private static boolean hasGpsDevice;

    /**
     * 检查设备是否有GPS模块
     */
    public static void checkGPSDevice() {
        // Searches every provider, enabled or not, so a GPS that is switched off still counts as
        // present.
        hasGpsDevice = getLocationManager().getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS是否已打开，没有GPS模块时视为关闭
     */
    public static boolean isGPSOpen() {
        return hasGpsDevice && getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开系统定位设置的Intent
     */
    public static Intent getLocationSetingIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) MainApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }
}
