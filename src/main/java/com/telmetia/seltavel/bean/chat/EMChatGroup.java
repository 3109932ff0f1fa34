/*
 * Pairs an EMGroup with its EMConversation and a set of avatar strings, so that a group chat can
 * be handled as one item.
 */
package com.telmetia.seltavel.bean.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;

public class EMChatGroup {

    private EMGroup emGroup;
    private EMConversation conversation;
    private String[] avatars;

    /**
     * Leaves all three fields null; callers fill them through the setters.
     */
    public EMChatGroup() {
    }

    /**
     * The conversation and avatars stay null until they are set.
     */
    public EMChatGroup(EMGroup emGroup) {
        this.emGroup = emGroup;
    }

    public EMChatGroup(EMGroup emGroup, EMConversation conversation) {
        this.emGroup = emGroup;
        this.conversation = conversation;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public EMGroup getEmGroup() {
        return emGroup;
    }

    public void setEmGroup(EMGroup emGroup) {
        this.emGroup = emGroup;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen here too.
     */
    public String[] getAvatars() {
        return avatars;
    }

    public void setAvatars(String[] avatars) {
        this.avatars = avatars;
    }
}
