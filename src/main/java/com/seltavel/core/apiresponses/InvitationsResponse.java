/*
 * Holds a list of invitation entries for a response. With no constructor declared, only the
 * implicit one runs, so code and message come from BaseResponse's no-argument constructor.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.InvitationCommand;

import java.util.ArrayList;
import java.util.List;

public class InvitationsResponse extends BaseResponse {

    private List<InvitationCommand> invitationCommands = new ArrayList<InvitationCommand>();

    public List<InvitationCommand> getInvitationCommands() {
        return invitationCommands;
    }

    public void setInvitationCommands(List<InvitationCommand> invitationCommands) {
        this.invitationCommands = invitationCommands;
    }
}
