/*
 * Stand-in for the Easemob chat SDK's EMChatRoom (the SDK is not served by any registry): a chat
 * room kept by EMChatManager with the ids of those who joined and have not left.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {

    private final List<String> members = new ArrayList<>();

    /** A copy of the member ids. */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    synchronized void join(String user) {
        if (!members.contains(user)) {
            members.add(user);
        }
    }

    synchronized void leave(String user) {
        members.remove(user);
    }
}
