/*
 * Stand-in for the AMap 2D map SDK's Polyline (the SDK is not served by any registry): a line kept
 * by the plain AMap. Nothing draws it.
 */
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final boolean dottedLine;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        dottedLine = options.dottedLine;
    }
}
