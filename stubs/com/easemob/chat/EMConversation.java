/*
 * Stand-in for the Easemob chat SDK's EMConversation (the SDK is not served by any registry): the
 * history of one chat (a user, group or chat room id) in memory, in the order messages came, with
 * its unread count and last message. A message whose id is already there is not added twice. The
 * conversation takes its type from the messages added to it.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    /** The id of the chat: the other user, the group or the chat room. */
    public String getUserName() {
        return userName;
    }

    public synchronized EMConversationType getType() {
        return type;
    }

    public synchronized void addMessage(EMMessage message) {
        for (EMMessage kept : messages) {
            if (kept.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        type = EMConversationType.valueOf(message.getChatType().name());
        messages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        messages.clear();
    }
}
