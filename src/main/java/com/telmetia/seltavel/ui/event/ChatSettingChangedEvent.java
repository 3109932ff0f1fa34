package com.telmetia.seltavel.ui.event;

/**
 * 用于通信：通知聊天主页面编辑状态&未读消息状态已经变中
 */
public class ChatSettingChangedEvent {
}
