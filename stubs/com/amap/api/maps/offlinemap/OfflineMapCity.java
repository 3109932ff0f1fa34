/*
 * Stand-in for the AMap SDK's OfflineMapCity (the SDK is not served by any registry): a city whose
 * offline map is on the device. The stand-in OfflineMapManager lists none.
 */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private String code;
    private String city;

    public String getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }
}
