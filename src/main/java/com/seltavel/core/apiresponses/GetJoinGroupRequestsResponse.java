/*
 * Lists GroupJoinRequestCommand entries under a caller-given code and message. Entries can be
 * added one at a time, or the whole list can be swapped.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupJoinRequestCommand;

import java.util.ArrayList;
import java.util.List;

public class GetJoinGroupRequestsResponse extends BaseResponse {

    /**
     * Starts empty so add can be called right after construction. If setGroupJoinRequestCommands
     * installs another list, later add calls append to that one instead.
     */
    private List<GroupJoinRequestCommand> groupJoinRequestCommands = new ArrayList<>();

    public GetJoinGroupRequestsResponse(Integer code, String message) {
        super(code, message);
    }

    public List<GroupJoinRequestCommand> getGroupJoinRequestCommands() {
        return groupJoinRequestCommands;
    }

    public void setGroupJoinRequestCommands(List<GroupJoinRequestCommand> groupJoinRequestCommands) {
        this.groupJoinRequestCommands = groupJoinRequestCommands;
    }

    public void add(GroupJoinRequestCommand groupJoinRequestCommand) {
        this.groupJoinRequestCommands.add(groupJoinRequestCommand);
    }
}
