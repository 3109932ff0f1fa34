/*
 * Pairs a GroupCommand with a GroupTaskCommand in one response item. The constructor sets both and
 * setters can replace either; the class holds the two references as given and relates them in no
 * other way.
 */
package com.seltavel.core.apiresponsecommands;

public class TaskCommand {

    private GroupCommand groupCommand;
    private GroupTaskCommand groupTaskCommand;

    public TaskCommand(GroupCommand groupCommand, GroupTaskCommand groupTaskCommand) {
        this.groupCommand = groupCommand;
        this.groupTaskCommand = groupTaskCommand;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    public GroupTaskCommand getGroupTaskCommand() {
        return groupTaskCommand;
    }

    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }

    public void setGroupTaskCommand(GroupTaskCommand groupTaskCommand) {
        this.groupTaskCommand = groupTaskCommand;
    }
}
