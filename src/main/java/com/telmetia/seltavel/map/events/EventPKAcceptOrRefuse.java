/*
 * Message pairing a PKListEntry with an int type code; both are set in the constructor and can
 * only be read afterwards.
 */
package com.telmetia.seltavel.map.events;

import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;

public class EventPKAcceptOrRefuse {

    private int type;

    private PKListEntry entry;

    public EventPKAcceptOrRefuse(PKListEntry entry, int type) {
        this.entry = entry;
        this.type = type;
    }

    public PKListEntry getPKListEntry() {
        return entry;
    }

    public int getType() {
        return type;
    }

}
