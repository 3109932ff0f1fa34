/*
 * An immutable bundle of a MyRecordEntry, its list position and an int type, all fixed at
 * construction. The entry is the sender's own object reference.
 */
package com.telmetia.seltavel.ui.event;

import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;

/**
 * Description:点赞
 */
public class EventSignPraise {
    MyRecordEntry entry;
    int position;
    int type;

    public EventSignPraise(MyRecordEntry entry,int position,int type) {
        this.entry = entry;
        this.position=position;
        this.type=type;
    }

    public MyRecordEntry getEntry() {
        return entry;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
