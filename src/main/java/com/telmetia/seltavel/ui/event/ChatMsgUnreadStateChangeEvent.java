package com.telmetia.seltavel.ui.event;

/**
 * 用于通信：通知聊天页面,未读消息数有变更
 */
public class ChatMsgUnreadStateChangeEvent {
}
