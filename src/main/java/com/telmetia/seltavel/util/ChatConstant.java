/*
 * Holds shared chat string keys: item identifiers for the group, chat room and new-friends
 * entries, an account-removed marker, and message attribute names that flag video or voice calls.
 */
package com.telmetia.seltavel.util;

public class ChatConstant {
    public static final String GROUP_USERNAME="item_groups";
    public static final String CHAT_ROOM="item_chatroom";
    public static final String NEW_FRIENDS_USERNAME="item_new_friends";
    public static final String ACCOUNT_REMOVED="account_removed";
    // message attribute
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL="is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL="is_voice_call";
}
