/*
 * Describes a group invitation: its identifier, when it was made, who sent it and the group it
 * concerns. No constructor is declared, so each value starts null and is filled through its
 * setter.
 */
package com.seltavel.core.apiresponsecommands;

import java.util.Date;

public class InvitationCommand {
    private String invitationUUID;
    /**
     * Stored by reference as a mutable Date, so changes to the object passed in also show here.
     */
    private Date invitedAt;
    private UserCommand inviter;
    private GroupCommand groupCommand;

    public String getInvitationUUID() {
        return invitationUUID;
    }

    public Date getInvitedAt() {
        return invitedAt;
    }

    public UserCommand getInviter() {
        return inviter;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    public void setInvitationUUID(String invitationUUID) {
        this.invitationUUID = invitationUUID;
    }

    public void setInvitedAt(Date invitedAt) {
        this.invitedAt = invitedAt;
    }

    public void setInviter(UserCommand inviter) {
        this.inviter = inviter;
    }

    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }
}
