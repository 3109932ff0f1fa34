/*
 * Carries either a PKGroupEntry or a GroupRecommendedListEntry, together with an int type. Each
 * constructor fills only one of the two entries and leaves the other null.
 */
package com.telmetia.seltavel.ui.event;

import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;

/**
 * 用于通信：确定PK的跑团
 */
public class EventSelectPKGroup {
    PKGroupEntry pkGroupEntry;
    int type;
    GroupRecommendedListEntry groupRecommendedListEntry;

    public EventSelectPKGroup(PKGroupEntry pkGroupEntry, int type) {
        this.pkGroupEntry = pkGroupEntry;
        this.type = type;
    }


    public EventSelectPKGroup(GroupRecommendedListEntry groupRecommendedListEntry, int type) {
        this.groupRecommendedListEntry = groupRecommendedListEntry;
        this.type = type;
    }

    public PKGroupEntry getPkGroupEntry(){
        return pkGroupEntry;
    }
    public GroupRecommendedListEntry getGroupRecommendedListEntry(){
        return groupRecommendedListEntry;
    }
    /**
     * type is stored exactly as given, and nothing in this class ties its value to which entry is
     * set. Receivers should null-check whichever entry getter they use.
     */
    public int getType(){
        return type;
    }

}
