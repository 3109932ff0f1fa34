/*
 * Stand-in for the AMap 2D map SDK's MarkerOptions (the SDK is not served by any registry): the
 * settings AMap.addMarker turns into a Marker.
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    boolean draggable;
    int period;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }
}
