/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory (the SDK is not served by any registry).
 * Fitting bounds uses Web Mercator with 256-pixel tiles (zoom z: the world is 256 * 2^z pixels
 * wide), the same arithmetic as Projection.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(camera.target, zoom);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(target, camera.zoom);
            }
        };
    }

    /** Centres the bounds and takes the largest zoom that shows them inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double[] sw = Projection.worldPoint(bounds.southwest);
                double[] ne = Projection.worldPoint(bounds.northeast);
                LatLng center = Projection.fromWorldPoint((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2);
                double spanX = Math.abs(ne[0] - sw[0]);
                double spanY = Math.abs(ne[1] - sw[1]);
                float zoom = camera.zoom;
                if (width > 2 * padding && height > 2 * padding && (spanX > 0 || spanY > 0)) {
                    double fit = Math.min(spanX > 0 ? (width - 2 * padding) / spanX : Double.MAX_VALUE,
                            spanY > 0 ? (height - 2 * padding) / spanY : Double.MAX_VALUE);
                    zoom = (float) (Math.log(fit) / Math.log(2));
                }
                return new CameraPosition(center, zoom);
            }
        };
    }
}
