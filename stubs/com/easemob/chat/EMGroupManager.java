/*
 * Stand-in for the Easemob chat SDK's EMGroupManager (the SDK is not served by any registry). It
 * keeps the groups locally, in memory, with no network peer: the same groups serve as the
 * "server" copy and the local one, so loading and updating the local copy has nothing to do. A
 * user sees the groups they are a member of. The owner may add members and rename the group; a
 * member may invite others when the group allows it; a group holds at most its maxUsers members.
 * Someone added by another user gets onInvitationReceived through EMChatManager's event delivery
 * (once signed in). Failures throw EaseMobException, or reach the callback, with a code.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();
    private final List<GroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    EMGroup findGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** The group if the current user is in it, else null. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = findGroup(groupId);
        String user = EMChatManager.getInstance().getCurrentUser();
        return group != null && user != null && group.hasMember(user) ? group : null;
    }

    /** The groups the current user is in. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<>();
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            for (EMGroup group : groups.values()) {
                if (group.hasMember(user)) {
                    mine.add(group);
                }
            }
        }
        return mine;
    }

    public void loadAllGroups() {
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        signedInUser();
        return getAllGroups();
    }

    /** Answers on the main thread. */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        Runnable answer;
        try {
            final List<EMGroup> mine = getGroupsFromServer();
            answer = () -> callback.onSuccess(mine);
        } catch (final EaseMobException e) {
            answer = () -> callback.onError(e.getErrorCode(), e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        signedInUser();
        return existingGroup(groupId);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites,
                                      int maxUsers) throws EaseMobException {
        String owner = signedInUser();
        EMGroup group = new EMGroup(UUID.randomUUID().toString(), groupName, owner, allowInvites, maxUsers);
        addMembers(group, members, owner, null);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public void changeGroupName(String groupId, String groupName) throws EaseMobException {
        ownedGroup(groupId).setGroupName(groupName);
    }

    public void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
        EMGroup group = ownedGroup(groupId);
        addMembers(group, members, group.getOwner(), null);
    }

    public void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
        String user = signedInUser();
        EMGroup group = joinedGroup(groupId, user);
        if (!group.getOwner().equals(user) && !group.allowInvites) {
            throw new EaseMobException(EMChatManager.NOT_GROUP_OWNER, "group " + groupId + " lets only its owner invite");
        }
        addMembers(group, members, user, reason);
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = signedInUser();
        joinedGroup(groupId, user).removeMember(user);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        groupChangeListeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }

    private void addMembers(final EMGroup group, String[] members, final String inviter, final String reason)
            throws EaseMobException {
        List<String> added = new ArrayList<>();
        for (String member : members) {
            if (!group.hasMember(member) && !added.contains(member)) {
                added.add(member);
            }
        }
        if (group.getMembers().size() + added.size() > group.maxUsers) {
            throw new EaseMobException(EMChatManager.GROUP_FULL, "group " + group.getGroupId() + " is full");
        }
        for (String member : added) {
            group.addMember(member);
            EMChatManager.getInstance().deliver(member, new Runnable() {
                @Override
                public void run() {
                    for (GroupChangeListener listener : groupChangeListeners) {
                        listener.onInvitationReceived(group.getGroupId(), group.getGroupName(), inviter, reason);
                    }
                }
            });
        }
    }

    private String signedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMChatManager.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private EMGroup existingGroup(String groupId) throws EaseMobException {
        EMGroup group = findGroup(groupId);
        if (group == null) {
            throw new EaseMobException(EMChatManager.GROUP_NOT_FOUND, "no group " + groupId);
        }
        return group;
    }

    private EMGroup joinedGroup(String groupId, String user) throws EaseMobException {
        EMGroup group = existingGroup(groupId);
        if (!group.hasMember(user)) {
            throw new EaseMobException(EMChatManager.NOT_GROUP_MEMBER, user + " is not in group " + groupId);
        }
        return group;
    }

    private EMGroup ownedGroup(String groupId) throws EaseMobException {
        String user = signedInUser();
        EMGroup group = existingGroup(groupId);
        if (!group.getOwner().equals(user)) {
            throw new EaseMobException(EMChatManager.NOT_GROUP_OWNER, user + " does not own group " + groupId);
        }
        return group;
    }
}
