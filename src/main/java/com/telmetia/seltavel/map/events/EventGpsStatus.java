/*
 * Message describing a location reading, either as a satellite count, accuracy and GPS-origin
 * flag, or as a fix flag alone; each constructor fills only its own fields and leaves the rest at
 * Java defaults.
 */
package com.telmetia.seltavel.map.events;

public class EventGpsStatus {
    private int satellitesNum;
    private float accuracy;
    private boolean haveFix;
    private boolean isGpsPoint;

    /**
     * haveFix stays false here, so getSatelliteState returns false for events built this way.
     */
    public EventGpsStatus(int satellitesNum, float accuracy, boolean isGpsPoint) {
        super();
        this.satellitesNum = satellitesNum;
        this.accuracy = accuracy;
        this.isGpsPoint = isGpsPoint;
    }

    /**
     * Satellite count and accuracy stay 0 and isGpsPoint stays false for events built this way.
     */
    public EventGpsStatus(boolean haveFix) {
        this.haveFix = haveFix;
    }

    public int getSatellitesNum() {
        return satellitesNum;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean getSatelliteState() {
        return haveFix;
    }

    /**
     * The only field that can change after construction.
     */
    public void setGpsPoint(boolean isGpsPoint) {
        this.isGpsPoint = isGpsPoint;
    }

    public boolean getIsGpsPoint() {
        return isGpsPoint;
    }

}
