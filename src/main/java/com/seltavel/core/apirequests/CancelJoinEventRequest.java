/*
 * Holds only an event identifier string, which is null until setEventUUID is called.
 */
package com.seltavel.core.apirequests;

public class CancelJoinEventRequest extends BaseRequest {
    private String eventUUID;

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }
}
