/*
 * Returns one page of group task entries along with a page number, on top of BaseResponse's code
 * and message. Entries are built up with add, or the whole list is swapped in with
 * setGroupTaskCommands.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupTaskCommand;

import java.util.ArrayList;
import java.util.List;

public class GroupTasksResponse extends BaseResponse {

    /**
     * Stays 0 until setPage is called; nothing here checks its range.
     */
    private int page;
    private List<GroupTaskCommand> groupTaskCommands = new ArrayList<GroupTaskCommand>();

    public GroupTasksResponse(Integer code, String msg) {
        super(code, msg);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setGroupTaskCommands(List<GroupTaskCommand> groupTaskCommands) {
        this.groupTaskCommands = groupTaskCommands;
    }

    public int getPage() {
        return page;
    }

    public List<GroupTaskCommand> getGroupTaskCommands() {
        return groupTaskCommands;
    }

    /**
     * Appends to the current list, which is the caller's own list once setGroupTaskCommands has
     * been used.
     */
    public void add(GroupTaskCommand groupTaskCommand) {
        groupTaskCommands.add(groupTaskCommand);
    }
}
