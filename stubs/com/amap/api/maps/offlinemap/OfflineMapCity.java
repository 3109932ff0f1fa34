/*
 * Stand-in for the AMap SDK's OfflineMapCity (the SDK is not served by any registry): a city whose
 * offline map is on the device. The stand-in OfflineMapManager lists none.
 */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private String code;

    public String getCode() {
        return code;
    }
}
