/*
 * Stand-in for the AMap map SDK's MarkerOptions (the SDK is not served by any registry): the
 * settings AMap.addMarker turns into a Marker.
 */
package com.amap.api.maps.model;

/**
 * AMap's anchor defaults to (0.5, 1.0), the icon's bottom centre; this stub leaves both at 0 until
 * anchor is called.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    boolean draggable;
    int period;
    float zIndex;
    String title;
    String snippet;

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

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
