/*
 * A mutable holder for the new group's id. It is null until setNewGroupId is called, since no
 * constructor sets it.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description: 创建群聊天完成，回调
 */
public class EventCreateGroupChatComplete {
    private String newGroupId;

    public String getNewGroupId() {
        return newGroupId;
    }

    public void setNewGroupId(String newGroupId) {
        this.newGroupId = newGroupId;
    }
}
