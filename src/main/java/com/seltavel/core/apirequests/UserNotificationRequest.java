package com.seltavel.core.apirequests;

/**
 * Paged notifications of the user: friend invitations when friendInvitation is true, the others
 * when it is false.
 */
public class UserNotificationRequest extends BaseRequest {
    private boolean friendInvitation;
    private int page;

    public void setFriendInvitation(boolean friendInvitation) {
        this.friendInvitation = friendInvitation;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
