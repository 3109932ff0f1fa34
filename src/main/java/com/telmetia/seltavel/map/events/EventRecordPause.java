/*
 * Message carrying a single int type code set at construction.
 */
package com.telmetia.seltavel.map.events;

public class EventRecordPause {
    private int type;

    public EventRecordPause(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
