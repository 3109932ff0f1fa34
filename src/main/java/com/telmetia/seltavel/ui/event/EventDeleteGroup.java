/*
 * An immutable flag, fixed at construction, telling receivers whether the delete succeeded; it is
 * read through getDeleteGroupState.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:删除跑团成功之后传递消息
 */
public class EventDeleteGroup {
    private boolean success;

    public EventDeleteGroup(boolean success) {
        this.success = success;
    }

    public boolean getDeleteGroupState() {
        return success;
    }
}
