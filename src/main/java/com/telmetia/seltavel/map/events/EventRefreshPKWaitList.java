package com.telmetia.seltavel.map.events;

/*****************************************
 * 刷新PK等待列表事件
 * **************************************
 */
public class EventRefreshPKWaitList {

}
