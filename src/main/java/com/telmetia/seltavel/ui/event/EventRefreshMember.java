/*
 * An immutable boolean set once at construction and read through getRefreshMemberState.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:退出跑团之后刷新数据传递消息
 */
public class EventRefreshMember {
    private boolean success;

    public EventRefreshMember(boolean success){
        this.success=success;
    }

    public boolean getRefreshMemberState(){
        return success;
    }
}
