/*
 * Stand-in for the Easemob chat SDK's GroupChangeListener (the SDK is not served by any
 * registry). The local stand-in sends onInvitationReceived to a user added to a group by someone
 * else (when that user is signed in); nothing applies to, declines or destroys groups, so the
 * other events do not arise.
 */
package com.easemob.chat;

public interface GroupChangeListener {

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onInvitationAccpted(String groupId, String inviter, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
