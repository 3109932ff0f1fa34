/*
 * Stand-in for the AMap map SDK's Projection (the SDK is not served by any registry): turns a
 * pixel of the plain map into a position, by Web Mercator with 256-pixel tiles around the camera.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    private static final double TILE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, camera.zoom);
        double[] center = worldPoint(camera.target);
        return fromWorldPoint(center[0] + (point.x - width / 2.0) / scale,
                center[1] + (point.y - height / 2.0) / scale);
    }

    /** The point at zoom 0: x and y in 0..256, y growing southwards. */
    static double[] worldPoint(LatLng position) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, position.latitude))));
        return new double[]{TILE * (position.longitude + 180) / 360,
                TILE * (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI))};
    }

    static LatLng fromWorldPoint(double x, double y) {
        double n = Math.PI - 2 * Math.PI * y / TILE;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / TILE * 360 - 180);
    }
}
