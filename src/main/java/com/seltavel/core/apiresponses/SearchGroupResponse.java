/*
 * Returns one page of group search results with a page number, on top of BaseResponse's code and
 * message. Entries are appended with add or set as a whole list.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupCommand;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupResponse extends BaseResponse {

    /**
     * Stays 0 until setPage is called.
     */
    private int page;
    private List<GroupCommand> groupCommands = new ArrayList<GroupCommand>();

    /**
     * Code and message come from BaseResponse's no-argument constructor.
     */
    public SearchGroupResponse() {
    }

    public SearchGroupResponse(Integer code, String msg) {
        super(code, msg);
    }

    public List<GroupCommand> getGroupCommands() {
        return groupCommands;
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

    /**
     * Appends to whichever list is current, including one passed to setGroupCommands.
     */
    public void add(GroupCommand groupCommand) {
        groupCommands.add(groupCommand);
    }
}
