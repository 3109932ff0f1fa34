/*
 * Stand-in for the AMap 2D map SDK's GroundOverlayOptions (the SDK is not served by any
 * registry): an image laid over an area, which AMap.addGroundOverlay turns into a GroundOverlay.
 */
package com.amap.api.maps2d.model;

public final class GroundOverlayOptions {

    BitmapDescriptor image;
    LatLngBounds bounds;
    float anchorU;
    float anchorV;
    float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
