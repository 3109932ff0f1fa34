/*
 * An immutable success flag; the constructor argument always replaces the field's false default.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:加入跑团成功之后传递消息
 */
public class EventJoinGroup {
    private boolean success = false;

    public EventJoinGroup(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
