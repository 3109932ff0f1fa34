package com.telmetia.seltavel.ui.event;

/**
 * Posted when a phone number has been bound to the account.
 */
public class EventBind {
    public final String phoneNumber;

    public EventBind(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
