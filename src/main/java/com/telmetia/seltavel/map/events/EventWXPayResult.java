/*
 * Message carrying one payment success flag, read through getIssuccess.
 */
package com.telmetia.seltavel.map.events;

public class EventWXPayResult {
    private boolean isSuccess;

    public EventWXPayResult(boolean result) {
        this.isSuccess = result;
    }

    public boolean getIssuccess() {
        return isSuccess;
    }
}
