/*
 * Stand-in for the Easemob chat SDK's EMChatRoomChangeListener (the SDK is not served by any
 * registry). Kept by EMChatManager, which tells it when a user other than the one who added it
 * joins or leaves a chat room; no room is destroyed and no one kicked in the local stand-in.
 */
package com.easemob;

public interface EMChatRoomChangeListener {

    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);
}
