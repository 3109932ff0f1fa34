/*
 * Chat contact row holding a name, an Easemob id, a type code, a conversation, avatar strings and
 * an unread count, all set and read through plain accessors.
 */
package com.telmetia.seltavel.bean.chat;

import com.easemob.chat.EMConversation;

public class EMContact {
    /**
     * 一对一
     */
    public static final int SINGLE = 1;
    /**
     * 群组
     */
    public static final int GROUP = 2;
    /**
     * 系统消息
     */
    public static final int NOTIFICATION = 3;
    /**
     * 名称
     */
    private String name;

    /**
     * 环信Id
     */
    private String easemobId;

    /**
     * Meant to hold SINGLE, GROUP or NOTIFICATION, but nothing here checks the value, and it is 0
     * until set.
     */
    private int type;

    private EMConversation emConversation;

    private String[] avatars;

    /**
     * Starts at 0 and changes only through setUnreadMsgCount; nothing here derives it from
     * emConversation.
     */
    private int unreadMsgCount = 0;

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String[] getAvatars() {
        return avatars;
    }

    public void setAvatars(String[] avatars) {
        this.avatars = avatars;
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
