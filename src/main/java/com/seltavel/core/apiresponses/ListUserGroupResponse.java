/*
 * Lists the groups a user belongs to, with no paging, on top of BaseResponse's code and message.
 * Entries go in through add or all at once through setGroupCommands.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupCommand;

import java.util.ArrayList;
import java.util.List;

public class ListUserGroupResponse extends BaseResponse {

    private List<GroupCommand> groupCommands = new ArrayList<GroupCommand>();

    /**
     * Code and message come from BaseResponse's no-argument constructor.
     */
    public ListUserGroupResponse() {
    }

    public ListUserGroupResponse(Integer code, String msg) {
        super(code, msg);
    }

    public void setGroupCommands(List<GroupCommand> groupCommands) {
        this.groupCommands = groupCommands;
    }

    public List<GroupCommand> getGroupCommands() {
        return groupCommands;
    }

    /**
     * Appends to whichever list is current at the time.
     */
    public void add(GroupCommand groupCommand) {
        this.groupCommands.add(groupCommand);
    }
}
