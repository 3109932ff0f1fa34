package com.telmetia.seltavel.map.events;

/*****************************************
 * 初始化轨迹完毕
 * **************************************
 */
public class EventInitTrackEnd {

}
