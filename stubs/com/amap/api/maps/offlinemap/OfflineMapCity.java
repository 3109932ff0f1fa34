/*
 * Stand-in for the AMap SDK's OfflineMapCity (the SDK is not served by any registry): a city whose
 * offline map is on the device, with its AMap city code. The stand-in OfflineMapManager lists the
 * cities of its table that were downloaded.
 */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private String code;
    private String city;

    OfflineMapCity(String code, String city) {
        this.code = code;
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }
}
