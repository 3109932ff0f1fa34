/*
 * Returns group members along with a page number and two flags, isManager and isCreator, under a
 * caller-given code and message. The member list is built by calling add once for each
 * GroupMemberCommand.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupMemberCommand;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberResponse extends BaseResponse {

    private List<GroupMemberCommand> members = new ArrayList<>();
    private int page;
    /**
     * Both flags start false and are set only through setManager and setCreator. A response that
     * skips those calls reports false for each.
     */
    private boolean isManager;
    private boolean isCreator;

    public GroupMemberResponse(Integer apiCode, String message, int page) {
        super(apiCode, message);
        this.page = page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<GroupMemberCommand> getMembers() {
        return members;
    }

    public int getPage() {
        return page;
    }

    /**
     * Appends in call order. The list size is not limited by page.
     */
    public void add(GroupMemberCommand groupMemberCommand) {
        this.members.add(groupMemberCommand);
    }

    public boolean isManager() {
        return isManager;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

}
