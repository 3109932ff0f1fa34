/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption (the SDK is not served by any
 * registry). Holds what AMapLocationClient acts on: the update interval, one fix or many, whether
 * to look up the address and whether mock fixes are let through. There is one mode (GPS and
 * network together) and no Wi-Fi scanning, so those two settings change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;
    boolean onceLocation;
    boolean needAddress = true;
    boolean mockEnable;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }
}
