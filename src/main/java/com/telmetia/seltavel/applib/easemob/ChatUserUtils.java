/*
 * Static lookup of a chat user's details in HXSDKHelper's contact map, keyed by chat id.
 */
package com.telmetia.seltavel.applib.easemob;

import com.telmetia.seltavel.bean.chat.ChatUserInfo;

public class ChatUserUtils {

    /**
     * 按环信id取本地缓存的聊天用户信息（昵称、头像），没有缓存时返回null
     */
    public static ChatUserInfo getUserInfo(String username) {
        return HXSDKHelper.getInstance().getContactList().get(username);
    }
}
