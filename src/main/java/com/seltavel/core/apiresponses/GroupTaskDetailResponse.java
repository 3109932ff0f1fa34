/*
 * Returns one GroupTaskCommand together with four progress values (percentage, target, current and
 * times) under a caller-given code and message. Each value is set separately through its own
 * setter, and none is derived from another.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.GroupTaskCommand;

public class GroupTaskDetailResponse extends BaseResponse {

    private GroupTaskCommand groupTaskCommand;

    private double percentage;
    private double target;
    private double current;
    private int times;


    public GroupTaskDetailResponse(Integer code, String message) {
        super(code, message);
    }

    public void setGroupTaskCommand(GroupTaskCommand groupTaskCommand) {
        this.groupTaskCommand = groupTaskCommand;
    }

    public GroupTaskCommand getGroupTaskCommand() {
        return groupTaskCommand;
    }

    /**
     * Replaces the single held task, just as setGroupTaskCommand does, so a second call drops the
     * first task.
     */
    public void add(GroupTaskCommand groupTaskCommand) {
        this.groupTaskCommand = groupTaskCommand;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getTarget() {
        return target;
    }

    public void setTarget(double target) {
        this.target = target;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public int getTimes() {
        return times;
    }

    /**
     * Writes the times field, even though the parameter is named time.
     */
    public void setTimes(int time) {
        this.times = time;
    }
}
