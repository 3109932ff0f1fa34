/*
 * Stand-in for the AMap 2D map SDK's Marker (the SDK is not served by any registry): a marker kept
 * by the plain AMap. Nothing draws it.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final MarkerOptions options;

    /** Made by AMap.addMarker; owner is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
