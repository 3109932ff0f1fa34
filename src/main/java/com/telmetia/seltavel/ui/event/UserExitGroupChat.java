package com.telmetia.seltavel.ui.event;

/**
 * 用于通信：用户手动退出群聊
 */
public class UserExitGroupChat {
}
