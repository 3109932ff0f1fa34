/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK is not served by any registry).
 * A fix made from an android.location.Location, with an error code (0 = a usable fix) and the
 * city and district that AMapLocationClient looks up through android.location.Geocoder. Without a
 * geocoder they stay empty. The city code (AMap's, the telephone area code) comes from a small
 * table of cities, the offline-map stand-in's; it is empty for any other city.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.offlinemap.OfflineMapManager;

public class AMapLocation extends Location {

    private final int errorCode;
    String city = "";
    String district = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    /** A failed fix: no position, only the reason. */
    AMapLocation(int errorCode) {
        super((String) null);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        for (String[] known : OfflineMapManager.CITIES) {
            if (known[0].equals(city)) {
                return known[1];
            }
        }
        return "";
    }

    /** The satellite count the GPS provider puts in the fix's extras; 0 when it gives none. */
    public int getSatellites() {
        Bundle extras = getExtras();
        return extras == null ? 0 : extras.getInt("satellites");
    }
}
