package com.telmetia.seltavel.ui.event;

/**
 * 用于通信：群直播，点击"去参加本群本周pk"，跳转去首页跑团界面
 */
public class EventGoToRunGroup {
}
