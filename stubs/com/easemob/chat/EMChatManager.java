/*
 * Stand-in for the Easemob chat SDK's EMChatManager (the SDK is not served by any registry). It
 * does the chat service's work locally, in memory, with no network peer:
 * - login keeps the current user (an account is made on its first login and later logins must
 *   give the same password); logout forgets it. Login tells the connection listeners it connected.
 * - every user's conversations are kept, so signing in again finds them.
 * - sendMessage stores the message in the sender's conversation (command messages excepted) and
 *   hands a copy to each receiver: the other user, the group's members or the chat room's
 *   members. The copy is stored unread in the receiver's conversation, and the receiver's event
 *   listeners get it (EventNewMessage, or EventNewCMDMessage for a command) once that receiver is
 *   signed in and the app has called EMChat.setAppInited; events wait until then.
 * - chat rooms come into being when first named (the app's server makes them) and keep who joined;
 *   joining or leaving tells the chat-room listeners that other users added (onMemberJoined,
 *   onMemberExited with the room's id as its name).
 * - failures go through the callbacks, or as EaseMobException, with one of the codes below.
 * Callbacks run on the caller's thread.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    static final int NOT_LOGGED_IN = 1;
    static final int INVALID_ACCOUNT = 2;
    static final int NO_RECEIVER = 3;
    static final int GROUP_NOT_FOUND = 4;
    static final int NOT_GROUP_MEMBER = 5;
    static final int NOT_GROUP_OWNER = 6;
    static final int GROUP_FULL = 7;
    static final int ATTRIBUTE_NOT_FOUND = 8;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Object lock = new Object();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<>();
    private final Map<String, List<Runnable>> pendingEvents = new HashMap<>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<>();
    private final Map<EMEventListener, Set<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** Each chat-room listener with the user who added it. */
    private final Map<EMChatRoomChangeListener, String> chatRoomListeners = new LinkedHashMap<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private volatile String currentUser;
    private boolean appInited;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    // ---------------------------------------------------------------- account

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(INVALID_ACCOUNT, "user name and password are required");
            return;
        }
        boolean accepted;
        synchronized (lock) {
            String known = passwords.get(username);
            accepted = known == null || known.equals(password);
            if (accepted) {
                passwords.put(username, password);
                currentUser = username;
            }
        }
        if (!accepted) {
            callback.onError(INVALID_ACCOUNT, "wrong password for " + username);
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        runPendingEvents();
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations are always in memory: nothing to load. */
    public void loadAllConversations() {
    }

    /** The nick serves push notifications, and there is no push service: it is not kept. */
    public void updateCurrentUserNick(String nick) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ---------------------------------------------------------------- conversations

    /** The current user's conversation with this user, group or chat room; made when missing. */
    public EMConversation getConversation(String id) {
        EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
        if (EMGroupManager.getInstance().findGroup(id) != null) {
            type = EMConversation.EMConversationType.GroupChat;
        } else if (getChatRoom(id) != null) {
            type = EMConversation.EMConversationType.ChatRoom;
        }
        return conversationOf(currentUser, id, type);
    }

    /** The current user's conversations by id (the table itself, lock it to iterate). */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser);
    }

    public boolean clearConversation(String id) {
        EMConversation conversation = conversationsOf(currentUser).get(id);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public int getUnreadMsgsCount() {
        Hashtable<String, EMConversation> table = conversationsOf(currentUser);
        int count = 0;
        synchronized (table) {
            for (EMConversation conversation : table.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** Stores a message in the current user's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String id = message.getChatType() == EMMessage.ChatType.Chat && message.getFrom() != null
                && !message.getFrom().equals(currentUser) ? message.getFrom() : message.getTo();
        conversationOf(currentUser, id, EMConversation.EMConversationType.Chat).addMessage(message);
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        synchronized (lock) {
            Hashtable<String, EMConversation> table = conversations.get(key);
            if (table == null) {
                table = new Hashtable<>();
                conversations.put(key, table);
            }
            return table;
        }
    }

    private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> table = conversationsOf(user);
        synchronized (table) {
            EMConversation conversation = table.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, type);
                table.put(id, conversation);
            }
            return conversation;
        }
    }

    // ---------------------------------------------------------------- messages

    public void sendMessage(EMMessage message, EMCallBack callback) {
        String sender = currentUser;
        if (sender == null) {
            callback.onError(NOT_LOGGED_IN, "not logged in");
            return;
        }
        String to = message.getTo();
        if (to == null) {
            callback.onError(NO_RECEIVER, "message has no receiver");
            return;
        }
        List<String> receivers;
        switch (message.getChatType()) {
            case GroupChat:
                EMGroup group = EMGroupManager.getInstance().findGroup(to);
                if (group == null) {
                    callback.onError(GROUP_NOT_FOUND, "no group " + to);
                    return;
                }
                if (!group.hasMember(sender)) {
                    callback.onError(NOT_GROUP_MEMBER, sender + " is not in group " + to);
                    return;
                }
                receivers = group.getMembers();
                break;
            case ChatRoom:
                receivers = chatRoom(to).getMembers();
                break;
            default:
                receivers = Collections.singletonList(to);
                break;
        }
        message.setFrom(sender);
        boolean command = message.getType() == EMMessage.Type.CMD;
        if (!command) {
            conversationOf(sender, to, EMConversation.EMConversationType.Chat).addMessage(message);
        }
        for (String receiver : receivers) {
            if (!receiver.equals(sender)) {
                final EMMessage copy = message.receivedCopy();
                if (!command) {
                    String id = message.getChatType() == EMMessage.ChatType.Chat ? sender : to;
                    conversationOf(receiver, id, EMConversation.EMConversationType.Chat).addMessage(copy);
                }
                final EMNotifierEvent.Event event = command
                        ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage;
                deliver(receiver, new Runnable() {
                    @Override
                    public void run() {
                        fireEvent(new EMNotifierEvent(event, copy));
                    }
                });
            }
        }
        callback.onSuccess();
    }

    public void registerEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.put(listener, EnumSet.allOf(EMNotifierEvent.Event.class));
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, EnumSet.copyOf(Arrays.asList(events)));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    private void fireEvent(EMNotifierEvent event) {
        List<EMEventListener> listeners = new ArrayList<>();
        synchronized (eventListeners) {
            for (Map.Entry<EMEventListener, Set<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    listeners.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    /** Runs a user's event now if that user is signed in and the app is ready, else keeps it. */
    void deliver(String user, Runnable event) {
        synchronized (lock) {
            if (!appInited || !user.equals(currentUser)) {
                List<Runnable> waiting = pendingEvents.get(user);
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    pendingEvents.put(user, waiting);
                }
                waiting.add(event);
                return;
            }
        }
        event.run();
    }

    void setAppInited() {
        synchronized (lock) {
            appInited = true;
        }
        runPendingEvents();
    }

    private void runPendingEvents() {
        List<Runnable> due;
        synchronized (lock) {
            if (!appInited || currentUser == null) {
                return;
            }
            due = pendingEvents.remove(currentUser);
        }
        if (due != null) {
            for (Runnable event : due) {
                event.run();
            }
        }
    }

    // ---------------------------------------------------------------- chat rooms

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        String user = currentUser;
        if (user == null) {
            callback.onError(NOT_LOGGED_IN, "not logged in");
            return;
        }
        EMChatRoom room = chatRoom(roomId);
        room.join(user);
        for (EMChatRoomChangeListener listener : chatRoomListeners(user)) {
            listener.onMemberJoined(roomId, user);
        }
        callback.onSuccess(room);
    }

    public void leaveChatRoom(String roomId) {
        String user = currentUser;
        EMChatRoom room = getChatRoom(roomId);
        if (user != null && room != null) {
            room.leave(user);
            for (EMChatRoomChangeListener listener : chatRoomListeners(user)) {
                listener.onMemberExited(roomId, roomId, user);
            }
        }
    }

    public EMChatRoom getChatRoom(String roomId) {
        synchronized (lock) {
            return chatRooms.get(roomId);
        }
    }

    public EMChatRoom fetchChatRoomFromServer(String roomId) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException(NOT_LOGGED_IN, "not logged in");
        }
        return chatRoom(roomId);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        synchronized (lock) {
            chatRoomListeners.put(listener, currentUser);
        }
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        synchronized (lock) {
            chatRoomListeners.remove(listener);
        }
    }

    /** The chat-room listeners that users other than user added. */
    private List<EMChatRoomChangeListener> chatRoomListeners(String user) {
        List<EMChatRoomChangeListener> others = new ArrayList<>();
        synchronized (lock) {
            for (Map.Entry<EMChatRoomChangeListener, String> entry : chatRoomListeners.entrySet()) {
                if (!user.equals(entry.getValue())) {
                    others.add(entry.getKey());
                }
            }
        }
        return others;
    }

    private EMChatRoom chatRoom(String roomId) {
        synchronized (lock) {
            EMChatRoom room = chatRooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom();
                chatRooms.put(roomId, room);
            }
            return room;
        }
    }
}
