/*
 * Message carrying a single fix flag, read back through getSatelliteState.
 */
package com.telmetia.seltavel.map.events;

public class EventGpsState {
    private boolean haveFix;

    public EventGpsState(boolean haveFix) {
        this.haveFix = haveFix;
    }

    public boolean getSatelliteState() {
        return haveFix;
    }
}
