/*
 * Stand-in for the AMap map SDK's GroundOverlay (the SDK is not served by any registry): an
 * overlay kept by the plain AMap. Nothing draws it.
 */
package com.amap.api.maps.model;

public final class GroundOverlay {

    private final GroundOverlayOptions options;
    private boolean visible = true;

    /** Made by AMap.addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
