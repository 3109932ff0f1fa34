/*
 * Stand-in for the Easemob chat SDK's EMNotifierEvent (the SDK is not served by any registry): an
 * event for EMEventListener, with the received EMMessage as its data.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
