/*
 * Stand-in for the AMap map SDK's CameraPosition (the SDK is not served by any registry): where
 * the map looks (target) and at which zoom level.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
