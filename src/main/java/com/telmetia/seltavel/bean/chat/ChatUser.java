/*
 * User list entry built straight from a display name and an icon.
 */
package com.telmetia.seltavel.bean.chat;

import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

public class ChatUser extends UserListEntry {

    public ChatUser(String name, String icon) {
        super();
        setName(name);
        setIcon(icon);
    }
}
