/*
 * Returns a list of EventCommand entries and a pageSize, always with ApiCode.SUCCESS and a fixed
 * message.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.EventCommand;

import java.util.List;

public class EventsResponse extends BaseResponse {

    private List<EventCommand> eventCommands;
    /**
     * Taken from the constructor and changeable through setPageSize. The class never compares it
     * with the list's length.
     */
    private int pageSize;

    public EventsResponse(List<EventCommand> eventCommands, int pageSize) {
        super(ApiCode.SUCCESS, "赛事活动读取成功");
        this.eventCommands = eventCommands;
        this.pageSize = pageSize;
    }

    public List<EventCommand> getEventCommands() {
        return eventCommands;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
