/*
 * Stand-in for the AMap map SDK's LocationSource (the SDK is not served by any registry): what
 * feeds the map its own position. AMap activates it when the location layer is switched on.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
