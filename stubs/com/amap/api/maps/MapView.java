/*
 * Stand-in for the AMap map SDK's MapView (the SDK is not served by any registry; a map renderer
 * can't be had): a plain view that fills itself with one background colour (grey for satellite)
 * and holds the AMap the code draws on. Its lifecycle calls keep nothing; onDestroy switches the
 * map's location layer off. A tap is passed to the map's click listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private static final int LAND = 0xFFF2EFE9;
    private static final int SATELLITE = 0xFF5B6B5A;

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
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? SATELLITE : LAND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onClick(event.getX(), event.getY());
            performClick();
        }
        return true;
    }
}
