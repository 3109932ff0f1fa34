/*
 * Stand-in for the AMap location SDK's AMapLocationListener (the SDK is not served by any
 * registry). Receives the fixes of an AMapLocationClient. It is also an android LocationListener,
 * as FinishRunActivity overrides its methods; the plain-Location callback does nothing by default.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
