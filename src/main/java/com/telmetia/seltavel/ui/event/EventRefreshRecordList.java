/*
 * An empty marker class; receivers can only match on its type.
 */
package com.telmetia.seltavel.ui.event;

public class EventRefreshRecordList {

    public EventRefreshRecordList() {
    }
}
