/*
 * Lazily fetches and caches chat user info and group info so callers can look them up by Easemob
 * ids. The singleton shares two static maps. On a hit the stored object comes back at once. On a
 * miss a new thread asks GroupChatServerAPI for the data and the method returns null. The success
 * callback stores the result, so only a later call sees it. A failure is only logged and nothing
 * is cached.
 */
package com.telmetia.seltavel.util;

import android.util.Log;

import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatCacheLoader {

    /**
     * Keyed by Easemob user id alone, so the same user in different groups shares one entry.
     */
    private static final Map<String, ChatUserInfo> chatUserInfoCache = new HashMap<>();
    private static final Map<String, SimpleEasemobGroup> rmGroupInfoChahe = new HashMap<>();
    private boolean isRunning = false;

    private ChatCacheLoader() {
    }

    public static final ChatCacheLoader getInstance() {
        return ChatAvatarLoaderHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only when getInstance first reads INSTANCE, and the JVM runs that
     * initialization exactly once.
     */
    private static class ChatAvatarLoaderHolder {
        private static final ChatCacheLoader INSTANCE = new ChatCacheLoader();
    }

    /**
     * groupId is passed only to the server request and plays no part in the cache key.
     */
    public ChatUserInfo getChatUserInfo(String groupId, String emUserId) {
        if (chatUserInfoCache.containsKey(emUserId)) {
            return chatUserInfoCache.get(emUserId);
        } else {
            // not cached yet: fetch in the background and return null for now
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> id = new ArrayList<String>();
                    id.add(emUserId);
                    GroupChatServerAPI.getInstance().getGroupUsersEasemobInfoByIds(null, groupId, id, new RequestSuccessListener<Page<ChatUserInfo>>() {
                        @Override
                        public void onSuccess(Page<ChatUserInfo> data) {
                            // Only the first user in the returned page is cached. An empty or null
                            // page stores nothing, so the next call for this id requests it again.
                            if (data != null && data.getContent() != null && !data.getContent().isEmpty()) {
                                ChatUserInfo userInfo = data.getContent().get(0);
                                chatUserInfoCache.put(emUserId, userInfo);
                            }
                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int responseCode, JSONObject jsonObject) {
                            Log.d("", "");
                        }
                    });
                }
            }).start();

            // Every miss before the response arrives returns null and starts another request, so
            // callers must handle null and ask again later.
            return null;
        }
    }

    public SimpleEasemobGroup getGroupByEasemobGroupId(final String groupId) {
        if(rmGroupInfoChahe.containsKey(groupId)){
            return rmGroupInfoChahe.get(groupId);
        }else{
            // not cached yet: fetch in the background and return null for now
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null response stores nothing, so the group is requested again on the next
                    // call.
                    GroupChatServerAPI.getInstance().getGroupInfoByEMGroupId(null, groupId, new RequestSuccessListener<SimpleEasemobGroup>() {
                        @Override
                        public void onSuccess(SimpleEasemobGroup data) {
                            if (data != null) {
                                rmGroupInfoChahe.put(groupId, data);
                            }
                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int responseCode, JSONObject jsonObject) {
                            Log.d("", "");
                        }
                    });
                }
            }).start();

        }

        // Reached only on a miss, since a hit returns above.
        return null;
    }
}
