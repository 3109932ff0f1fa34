/*
 * Stand-in for the AMap 2D map SDK's CameraUpdate (the SDK is not served by any registry): a new
 * zoom level, made by CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps2d;

public final class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
