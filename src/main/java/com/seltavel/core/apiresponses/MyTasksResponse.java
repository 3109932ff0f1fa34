/*
 * Returns a user's tasks, each pairing a group with one of its group tasks, on top of
 * BaseResponse's code and message. Tasks are added one pair at a time or replaced as a whole list.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.GroupCommand;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.seltavel.core.apiresponsecommands.TaskCommand;

import java.util.ArrayList;
import java.util.List;

public class MyTasksResponse extends BaseResponse {

    /**
     * A single shared instance with DATA_FAIL, so every caller that returns this constant shares
     * the same task list object.
     */
    public static final MyTasksResponse EMPTYTASKS = new MyTasksResponse(ApiCode.DATA_FAIL, "用户没有任务");

    private List<TaskCommand> tasks = new ArrayList<TaskCommand>();

    /**
     * Code and message come from BaseResponse's no-argument constructor.
     */
    public MyTasksResponse() {
    }

    public MyTasksResponse(Integer code, String msg) {
        super(code, msg);
    }

    public void setTasks(List<TaskCommand> tasks) {
        this.tasks = tasks;
    }

    public List<TaskCommand> getTasks() {
        return tasks;
    }

    /**
     * Wraps the group and group task pair into one TaskCommand before appending it.
     */
    public void add(GroupCommand groupCommand, GroupTaskCommand groupTaskCommand) {
        tasks.add(new TaskCommand(groupCommand, groupTaskCommand));
    }
}
