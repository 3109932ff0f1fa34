/*
 * An immutable holder for one int map type chosen at construction.
 */
package com.telmetia.seltavel.ui.event;

public class EventSetMapType {

    int mapType;

    public EventSetMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }
}
