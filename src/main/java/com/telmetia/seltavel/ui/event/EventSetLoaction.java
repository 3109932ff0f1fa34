/*
 * An immutable holder for a single address string set at construction.
 */
package com.telmetia.seltavel.ui.event;

public class EventSetLoaction {

    String address;

    public EventSetLoaction(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
