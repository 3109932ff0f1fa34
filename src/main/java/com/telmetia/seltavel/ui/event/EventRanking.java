/*
 * Wraps a GroupRankingResponse reference, so receivers get exactly the object the sender passed
 * in, including null.
 */
package com.telmetia.seltavel.ui.event;

import com.seltavel.core.apiresponses.GroupRankingResponse;

public class EventRanking {
    GroupRankingResponse mGroupRankingResponse;
    public EventRanking(GroupRankingResponse mGroupRankingResponse){
        this.mGroupRankingResponse=mGroupRankingResponse;
    }

    public GroupRankingResponse getGroupRankingResponse(){
        return mGroupRankingResponse;
    }
}
