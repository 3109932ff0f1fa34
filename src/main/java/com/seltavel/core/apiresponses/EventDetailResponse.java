/*
 * Gives an event result as four strings (event UUID, ranking, peisu and time), always under
 * ApiCode.SUCCESS and a fixed message. Because ranking and time are strings, any number formatting
 * happens before construction.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class EventDetailResponse extends BaseResponse {

    private String eventUUID;
    private String ranking;
    private String peisu;
    private String time;

    public EventDetailResponse(String eventUUID, String ranking, String peisu, String time) {
        super(ApiCode.SUCCESS, "赛事个人详情成功");
        this.eventUUID = eventUUID;
        this.ranking = ranking;
        this.peisu = peisu;
        this.time = time;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public String getRanking() {
        return ranking;
    }

    public String getPeisu() {
        return peisu;
    }

    public String getTime() {
        return time;
    }
}
