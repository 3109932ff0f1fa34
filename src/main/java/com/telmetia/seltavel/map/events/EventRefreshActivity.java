/*
 * Message that carries a single string key, set once in the constructor.
 */
package com.telmetia.seltavel.map.events;

public class EventRefreshActivity {

    private String keyName;

    public EventRefreshActivity(String str) {
        keyName = str;
    }

    public String getKeyName() {
        return keyName;
    }
}
