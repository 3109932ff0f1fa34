/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor (the SDK is not served by any registry): the
 * image of a marker or overlay, from a drawable resource or a bitmap. Nothing draws it.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
