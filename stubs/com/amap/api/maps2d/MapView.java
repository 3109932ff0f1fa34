/*
 * Stand-in for the AMap 2D map SDK's MapView (the SDK is not served by any registry; a map
 * renderer can't be had): a plain view that fills itself with one background colour and holds the
 * AMap the code draws on. Its lifecycle calls keep nothing; onDestroy switches the map's location
 * layer off.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private static final int LAND = 0xFFF2EFE9;

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.onDestroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND);
    }
}
