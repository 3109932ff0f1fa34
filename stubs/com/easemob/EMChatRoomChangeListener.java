/*
 * Stand-in for the Easemob chat SDK's EMChatRoomChangeListener (the SDK is not served by any
 * registry). Kept by EMChatManager. In the local stand-in one user is signed in at a time, so no
 * other member joins, leaves or kicks anyone while someone listens: no such event arises.
 */
package com.easemob;

public interface EMChatRoomChangeListener {

    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);
}
