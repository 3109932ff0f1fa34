/*
 * Returns one page of groups with a page number, on top of BaseResponse's code and message. It can
 * be built empty and filled with add, or given a whole list through setGroupCommands.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupCommand;

import java.util.ArrayList;
import java.util.List;

public class ListGroupResponse extends BaseResponse {

    /**
     * Stays 0 until setPage is called.
     */
    private int page;
    private List<GroupCommand> groupCommands = new ArrayList<GroupCommand>();

    /**
     * Leaves code and message to BaseResponse's no-argument constructor.
     */
    public ListGroupResponse() {
    }

    public ListGroupResponse(Integer code, String msg) {
        super(code, msg);
    }

    public int getPage() {
        return page;
    }

    public void setGroupCommands(List<GroupCommand> groupCommands) {
        this.groupCommands = groupCommands;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<GroupCommand> getGroupCommands() {
        return groupCommands;
    }

    /**
     * Appends to the current list, which is the caller's list if setGroupCommands was used.
     */
    public void add(GroupCommand groupCommand) {
        groupCommands.add(groupCommand);
    }
}
