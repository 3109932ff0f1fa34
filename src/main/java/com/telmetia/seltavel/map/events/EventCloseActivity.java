/*
 * Message that carries a single string key, set once in the constructor.
 */
package com.telmetia.seltavel.map.events;

public class EventCloseActivity {

    private String keyName;

    public EventCloseActivity(String str) {
        keyName = str;
    }

    public String getKeyName() {
        return keyName;
    }
}
