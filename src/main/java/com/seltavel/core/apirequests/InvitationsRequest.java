/*
 * Holds one invitation type string; any value, including null, is stored as given.
 */
package com.seltavel.core.apirequests;

public class InvitationsRequest extends BaseRequest {

    private String invitationType;

    public String getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(String invitationType) {
        this.invitationType = invitationType;
    }
}
