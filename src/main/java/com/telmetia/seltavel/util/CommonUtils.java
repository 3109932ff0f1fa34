/*
 * Turns a chat message into the short text shown in a notification: the words of a text message,
 * or a bracketed label for media.
 */
package com.telmetia.seltavel.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天通知用的消息摘要。
 */
public class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * 文字消息为其内容，其它消息为类型说明，如 "[图片]"
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		default:
			// Any other message type gives an empty string.
			return "";
		}
	}
}
