package com.telmetia.seltavel.map.events;

/*****************************************
 * 刷新本地线路列表
 * **************************************
 */
public class EventRefreshLineSaveList {

}
