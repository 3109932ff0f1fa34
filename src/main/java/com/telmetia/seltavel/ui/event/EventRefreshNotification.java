/*
 * Carries one int index, which defaults to -1 when the no-argument constructor is used.
 */
package com.telmetia.seltavel.ui.event;

/**
 *     描述：通知刷新 index =-1 刷新未读数据  0 跑团 1 动态
 */
public class EventRefreshNotification {

    private int index =-1 ;
    public EventRefreshNotification(){

    }

    public EventRefreshNotification(int index) {
        this.index=index;
    }

    public int getIndex() {
        return index;
    }
}
