/*
 * Wraps the chat SDK for the app as one shared instance: onInit sets the SDK up in the main
 * process, login and loginHX sign in and then pull the user's groups, and the connection, event
 * and group listeners turn SDK callbacks into notifications, calls to registered in-app listeners,
 * or EventBus posts. Group sync runs on a background thread. Each server group is looked up by
 * GroupChatServerAPI to find its app group id, then its member info is fetched and stored through
 * DemoHXSDKModel and in the cached groupList and contactList maps. The sync flags, cached
 * credentials and listener lists are shared state. Most methods dereference hxModel, notifier or
 * syncGroupsListeners, so onInit or a successful login must come first.
 */
package com.telmetia.seltavel.applib.easemob;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.user.UserInfoEntry;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.ui.event.ChatMsgUnreadStateChangeEvent;
import com.telmetia.seltavel.ui.event.EventChatGroupDestroy;
import com.telmetia.seltavel.util.CommonUtils;
import com.telmetia.seltavel.util.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class HXSDKHelper {
    private static final String TAG = HXSDKHelper.class.getSimpleName();
    /**
     * application context
     */
    protected Context appContext = null;

    /**
     * HuanXin sync groups status listener
     */
    private CopyOnWriteArrayList<HXSyncListener> syncGroupsListeners;

    /**
     * Persistence model for credentials, contacts, group mappings and flags; set in onInit, and
     * created on demand by the save methods if still null.
     */
    protected DemoHXSDKModel hxModel = null;

    /**
     * Held so initListener can unregister the previous listener before adding a new one, which
     * keeps a second call from login from registering two.
     */
    protected EMConnectionListener connectionListener = null;

    /**
     * Cached credentials, read from hxModel on first use; login's success path writes them here
     * without persisting them.
     */
    protected String hxId = null;
    protected String password = null;

    /**
     * init flag: test if the sdk has been inited before, we don't need to init
     * again
     */
    private boolean sdkInited = false;

    /**
     * Built in initHXOptions; a later call, as from login, replaces it with a new instance.
     */
    protected HXNotifier notifier = null;

    /**
     * sync groups from server status
     */
    private boolean isSyncingGroupsWithServer = false;
    /**
     * HuanXin groups have been synced
     */
    private boolean isGroupsSyncedWithServer = false;

    /**
     * Makes setAppInited run once until reset clears it.
     */
    private boolean alreadyNotified = false;

    /**
     * Unregistered on any disconnect and rebuilt by initEventListener when the connection comes
     * back.
     */
    protected EMEventListener eventListener = null;

    protected GroupChangeListener groupChangeListener = null;

    /**
     * Ordered newest first, because pushActivity inserts at index 0.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Copy-on-write lists let listeners be added or removed while onEvent is iterating over them.
     */
    private List<EasemobEventListener> easemobEventListeners = new CopyOnWriteArrayList<>();

    private List<SimpleEasemobEventListener> simpleEasemobEventListeners = new CopyOnWriteArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialisation
     * gives one instance without explicit locking.
     */
    private static class HXSDKHelperHolder {
        private static final HXSDKHelper INSTANCE = new HXSDKHelper();
    }

    private HXSDKHelper() {
    }

    /**
     * Synchronized and idempotent: it returns true at once after a successful run. A non-main
     * process returns false with sdkInited still false, but appContext and hxModel are already
     * assigned by then.
     */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }

        appContext = context;

        hxModel = new DemoHXSDKModel(appContext);

        int pid = android.os.Process.myPid();
        // getAppName returns null when the pid is not found or its process name is not a package
        // name, so secondary processes take the false branch.
        String processAppName = getAppName(pid);

        // only initialise the SDK in the app's main process
        if (processAppName == null
                || !processAppName
                .equalsIgnoreCase(hxModel.getAppProcessName())) {
            return false;
        }

        EMChat.getInstance().init(context);
        if (hxModel.isSandboxMode()) {
            EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
        }
        if (hxModel.isDebugMode()) {
            EMChat.getInstance().setDebugMode(true);
        }

        // Options come first so the notifier exists before any connection callback can arrive
        // through the listener.
        initHXOptions();
        initListener();

        syncGroupsListeners = new CopyOnWriteArrayList<HXSyncListener>();

        // Restores the persisted synced flag so it survives restarts.
        isGroupsSyncedWithServer = hxModel.isGroupsSynced();

        sdkInited = true;
        return true;
    }

    public static HXSDKHelper getInstance() {
        return HXSDKHelperHolder.INSTANCE;
    }

    /**
     * A repeated push of the same activity is ignored rather than moved to the front.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {

            activityList.add(0, activity);
        }

    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);

    }

    /**
     * get application context
     */
    public Context getAppContext() {
        return appContext;
    }

    public DemoHXSDKModel getModel() {
        return hxModel;
    }

    /**
     * Loaded lazily; if the model yields null, the lookup is retried on the next call.
     */
    public String getHXId() {
        if (hxId == null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    public String getPassword() {
        if (password == null) {
            password = hxModel.getPwd();
        }
        return password;
    }

    /**
     * Null ids are ignored, and the cache changes only when the model reports a successful save.
     */
    public void setHXId(String hxId) {
        if (hxId != null) {
            if (hxModel.saveHXId(hxId)) {
                this.hxId = hxId;

            }
        }
    }

    /**
     * Unlike setHXId, null is passed through, which is how logout clears the stored password.
     */
    public void setPassword(String password) {
        if (hxModel.savePassword(password)) {
            this.password = password;

        }
    }

    /**
     * Sets the number of messages loaded to 10, then builds a fresh notifier carrying the
     * persisted muted-group list.
     */
    protected void initHXOptions() {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();

        options.setNumberOfMessagesLoaded(10);

        //set notification options, will use default if you don't set it
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        notifier.setNotNotifyGroups(hxModel.getDisabledGroups());

    }

    /**
     * create HuanXin notifier
     */
    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * Clears the password and sync flags before the SDK logout, whose result is only logged. The
     * hxId stays cached.
     */
    public void logout() {
        setPassword(null);
        reset();
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.writeLog(TAG, "logout easemob success");
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {
                LogUtil.writeLog(TAG, "logout easemob error");
            }
        });
    }

    /**
     * On success the method loads local groups and conversations, reinstalls options and the
     * connection listener, and replaces syncGroupsListeners with an empty list, so listeners added
     * earlier are dropped. It then sets the nickname and starts a group fetch whose callback does
     * nothing.
     */
    public void login(final String username, final String password) {
        EMChatManager.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                HXSDKHelper.this.hxId = username;
                HXSDKHelper.this.password = password;

                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    initHXOptions();
                    initListener();

                    syncGroupsListeners = new CopyOnWriteArrayList<HXSyncListener>();

                } catch (Exception e) {
                    return;
                }
                // Dereferences the current app user, so the user must exist; loginHX checks
                // hasUser first.
                EMChatManager.getInstance().updateCurrentUserNick(UserManager.getInstance().getUser().getName());
                asyncFetchGroupsFromServer(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.writeLog(TAG, "login huanxin failed");
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.writeLog(TAG, "huanxin progress");
            }
        });
    }

    /**
     * Does nothing without an app user, when already logged in, or while either running activity
     * flag is set. Otherwise it fetches chat credentials from the server, parses the JSON into
     * ChatUserInfo and passes its id and password to login. Request failures are ignored.
     */
    public void loginHX() {
        if (!UserManager.getInstance().hasUser()) {
            return;
        }

        if (!getInstance().isLogined() && !RunningActivity.isRunning && !RunningMachineActivity.isRunning) {
            GroupChatServerAPI.getInstance().getCurrentUserEmasemobInfo(null, new RequestSuccessListener() {

                @Override
                public void onSuccess(Object data) {
                    Gson gson = new Gson();
                    ChatUserInfo userEaseInfo = gson.fromJson(data.toString(), ChatUserInfo.class);
                    getInstance().login(userEaseInfo.getId(), userEaseInfo.getPassword());
                }
            }, new SeltaVelJsonRequest.FailListener() {

                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {

                }
            });
        }

    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            // Title and latest text return null and the small icon returns 0; only the displayed
            // text and the launch intent carry values.
            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                String ticker = CommonUtils.getMessageDigest(message, appContext);
                if (message.getType() == EMMessage.Type.TXT) {
                    // Replaces each bracketed token of two or three characters with a fixed label:
                    // "hi [ab] [abc]" changes both tokens, while "[a]" or "[abcd]" stays as it is.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[\u8868\u60c5]");
                }
                return "\u4f60\u6536\u5230\u4e00\u6761\u6d88\u606f: " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum,
                                        int messageNum) {
                return null;
            }

            // A one-to-one chat opens with the sender's id and CHAT_TYPE 1. Anything else opens
            // with the recipient id, and only GroupChat adds CHAT_TYPE 2, so other chat types
            // carry no CHAT_TYPE extra.
            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Intent intent = new Intent(appContext, ChatActivity_.class);
                ChatType chatType = message.getChatType();
                if (chatType == ChatType.Chat) {
                    intent.putExtra("USER_ID", message.getFrom());
                    intent.putExtra("CHAT_TYPE", 1);
                } else {
                    // message.getTo() is the group id
                    intent.putExtra("USER_ID", message.getTo());
                    if (chatType == ChatType.GroupChat) {
                        intent.putExtra("CHAT_TYPE", 2);
                    }
                }
                return intent;
            }
        };
    }

    /**
     * Removes any earlier connection listener before adding the new one, so repeated calls leave
     * one registered.
     */
    protected void initListener() {
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                // -1023: account removed, -1014: logged in on another device
                if (error == -1023) {
                    onCurrentAccountRemoved();
                } else if (error == -1014) {
                    onConnectionConflict();
                } else {
                    onConnectionDisconnected(error);
                }
                // Every disconnect, whatever the code, drops the message and group listeners;
                // onConnected rebuilds them through initEventListener.
                if (eventListener != null) {
                    EMChatManager.getInstance().unregisterEventListener(eventListener);
                    eventListener = null;
                }
                if (groupChangeListener != null) {
                    EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
                    groupChangeListener = null;
                }
            }

            @Override
            public void onConnected() {
                HXSDKHelper.this.onConnectionConnected();
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because appContext is not an Activity. The extras tell the
     * main screen why it was opened.
     */
    protected void onConnectionConflict() {
        Intent intent = new Intent(appContext, MainSeltavelActivity_.class);
        intent.putExtra("count", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    protected void onCurrentAccountRemoved() {
        Intent intent = new Intent(appContext, MainSeltavelActivity_.class);
        intent.putExtra("count", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }

    protected void onConnectionConnected() {
        initEventListener();
        notifyForRecevingEvents();
    }

    /**
     * Empty hook, called for disconnect codes other than the two handled above.
     */
    protected void onConnectionDisconnected(int error) {
    }

    // returns the process name of the given pid, or null if not found
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.appContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Removes both previous listeners first so each reconnect leaves exactly one of each
     * registered.
     */
    protected void initEventListener() {
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);
            eventListener = null;
        }
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
            groupChangeListener = null;
        }

        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                EMMessage message = null;
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                }
                switch (event.getEvent()) {
                    case EventNewMessage:
                        // video messages are dropped from the conversation
                        if (message != null && message.getType() == EMMessage.Type.VIDEO) {
                            String easemoId = null;
                            if (message.getChatType() == EMMessage.ChatType.Chat) {
                                easemoId = message.getFrom();
                            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                                easemoId = message.getTo();
                            }
                            if (easemoId != null) {
                                EMConversation emConversation = EMChatManager.getInstance().getConversation(easemoId);
                                if (emConversation != null) {
                                    emConversation.removeMessage(message.getMsgId());
                                    break;
                                }
                            }
                        }
                        // Simple listeners are always told about new messages. The full listeners
                        // get the event, and only when none are registered does the helper raise
                        // the notification and post the unread-state event itself.
                        if (simpleEasemobEventListeners.size() > 0) {
                            for (SimpleEasemobEventListener simpleEasemobEventListener : simpleEasemobEventListeners) {
                                simpleEasemobEventListener.onNewMsgEvent();
                            }
                        }
                        if (easemobEventListeners.size() > 0) {
                            for (EasemobEventListener easemobEventListener : easemobEventListeners) {
                                easemobEventListener.onNewMsgEvent(event);
                            }
                        } else {
                            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                            EventBus.getDefault().post(new ChatMsgUnreadStateChangeEvent());
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(eventListener);

        groupChangeListener = new GroupChangeListener() {

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                Log.d(TAG, "groupChangeListener onInvitationReceived");
                List<EMGroup> groupList = EMGroupManager.getInstance().getAllGroups();
                for (EMGroup group : groupList) {
                    if (group.getGroupId().equals(groupId)) {
                        break;
                    }
                }
                EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                msg.setChatType(ChatType.GroupChat);
                msg.setFrom(inviter);
                msg.setTo(groupId);
                msg.setMsgId(UUID.randomUUID().toString());
                msg.addBody(new TextMessageBody("\u4f60\u88ab\u9080\u8bf7\u4f60\u52a0\u5165\u4e86\u7fa4\u804a"));
                EMChatManager.getInstance().saveMessage(msg);
                EMNotifier.getInstance(HXSDKHelper.this.appContext).notifyOnNewMsg();
                syncEMGroupWithRMGroupInfoIntoDB(groupId);
            }

            @Override
            public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
                Log.d(TAG, "groupChangeListener onApplicationReceived");
            }

            @Override
            public void onApplicationAccept(String groupId, String groupName, String accepter) {
                Log.d(TAG, "groupChangeListener onApplicationAccept");
            }

            @Override
            public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
                Log.d(TAG, "groupChangeListener onApplicationDeclined");
            }

            @Override
            public void onInvitationAccpted(String groupId, String inviter, String reason) {
                Log.d(TAG, "groupChangeListener onInvitationAccpted");
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
                Log.d(TAG, "groupChangeListener onInvitationDeclined");
            }

            @Override
            public void onUserRemoved(String groupId, String groupName) {
                LogUtil.writeLog(TAG, "groupChangeListener onUserRemoved");
            }

            // Posts only the destroyed group's id; consumers of EventChatGroupDestroy must do any
            // local cleanup.
            @Override
            public void onGroupDestroy(String groupId, String groupName) {
                EventChatGroupDestroy eventChatGroupDestory = new EventChatGroupDestroy();
                eventChatGroupDestory.groupId = groupId;
                EventBus.getDefault().post(eventChatGroupDestory);
            }
        };

        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

    }

    /**
     * The synchronized check-and-set of isSyncingGroupsWithServer allows one fetch thread at a
     * time. A call made while not logged in or mid-sync returns without calling back.
     */
    public synchronized void asyncFetchGroupsFromServer(final EMCallBack callback) {
        if (EMChat.getInstance().isLoggedIn() && !isSyncingGroupsWithServer) {
            isSyncingGroupsWithServer = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // getGroupsFromServer blocks on the network, which is why this runs on its
                        // own thread.
                        final List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();
                        hxModel.setGroupsSynced(true);
                        isGroupsSyncedWithServer = true;
                        isSyncingGroupsWithServer = false;
                        // Per-group mapping runs only when the network is available, and onSuccess
                        // follows once the sync calls have been made.
                        if (SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                            syncAllEMGroupWithRMGroupInfoIntoDB(groups);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (EaseMobException e) {
                        hxModel.setGroupsSynced(false);
                        isGroupsSyncedWithServer = false;
                        isSyncingGroupsWithServer = false;
                        if (callback != null) {
                            callback.onError(e.getErrorCode(), e.toString());
                        }
                    }

                }
            }.start();
        }
    }

    private void syncAllEMGroupWithRMGroupInfoIntoDB(List<EMGroup> emGroupList) {
        if (emGroupList != null) {
            for (EMGroup emGroup : emGroupList) {
                syncEMGroupWithRMGroupInfoIntoDB(emGroup.getGroupId());
            }
        }
    }

    /**
     * First link of a chain: look up the app group for the SDK group id, then getEMGroupMembers,
     * then syncEMGroupMembersInfoIntoDB. Null data or a failed request stops the chain silently.
     */
    public void syncEMGroupWithRMGroupInfoIntoDB(final String emGroupId) {
        GroupChatServerAPI.getInstance().getGroupInfoByEMGroupId(null, emGroupId, new RequestSuccessListener<SimpleEasemobGroup>() {
            @Override
            public void onSuccess(SimpleEasemobGroup data) {
                if (data != null) {
                    getEMGroupMembers(emGroupId, data.getId());
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        });
    }

    /**
     * The blocking server fetch leaves emGroup null on error. Groups that are missing or have no
     * members are neither cached locally nor synced.
     */
    public void getEMGroupMembers(String emGroupId, String rmGroupId) {
        EMGroup emGroup = null;
        try {
            emGroup = EMGroupManager.getInstance().getGroupFromServer(emGroupId);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        if (emGroup != null && emGroup.getMembers() != null
                && emGroup.getMembers().size() > 0) {
            EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
            syncEMGroupMembersInfoIntoDB(rmGroupId, emGroupId, emGroup.getMembers());
        }
    }

    /**
     * Sends the member ids to the server, persists the returned contacts, adds any not already
     * cached to contactList, and builds the group's avatar string.
     */
    private void syncEMGroupMembersInfoIntoDB
            (final String rmGroupId, final String emGroupId, List<String> emIds) {
        GroupChatServerAPI.getInstance().getGroupUsersEasemobInfoByIds(null, rmGroupId, emIds, new RequestSuccessListener<Page<ChatUserInfo>>() {
            @Override
            public void onSuccess(Page<ChatUserInfo> data) {
                if (data != null && data.getContent() != null
                        && data.getContent().size() > 0) {
                    hxModel.saveContactList(data.getContent());
                    List<String> groupAvatar = new ArrayList<>();
                    for (ChatUserInfo chatUserInfo : data.getContent()) {
                        if (!getContactList().containsKey(chatUserInfo.getId())) {
                            getContactList().put(chatUserInfo.getId(), chatUserInfo);
                        }
                        groupAvatar.add(chatUserInfo.getAvatar());
                    }
                    // listeners are notified once and then dropped
                    for (HXSyncListener syncGroupsListener : syncGroupsListeners) {
                        if (syncGroupsListener != null) {
                            syncGroupsListener.onSyncSucess(true);
                            syncGroupsListeners.remove(syncGroupsListener);
                        }
                    }
                    // group avatar is built from up to four member avatars
                    String avatar = "";
                    // Joins at most four avatars with commas, and the trailing comma is cut below.
                    // Avatars a, b, c, d, e give "a,b,c,d".
                    for (int i = 0; i < groupAvatar.size() && i < 4; i++) {
                        avatar += (groupAvatar.get(i) + ",");
                    }
                    if (!avatar.equals("")) {
                        avatar = avatar.substring(0, avatar.length() - 1);
                        hxModel.saveEMGroupIDWithRMGroupId(emGroupId, rmGroupId, avatar);
                        SimpleEasemobGroup simpleEasemobGroup = new SimpleEasemobGroup();
                        simpleEasemobGroup.setRmGroupId(rmGroupId);
                        simpleEasemobGroup.setId(emGroupId);
                        simpleEasemobGroup.setAvatar(avatar);
                        getGroupList().put(emGroupId, simpleEasemobGroup);
                    }
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        });
    }

    /**
     * No duplicate check: a listener added twice is called twice, and one pop removes one
     * occurrence.
     */
    public void addEasemobEventListener(EasemobEventListener easemobEventListener) {
        easemobEventListeners.add(easemobEventListener);
    }

    public void popEasemobEventListener(EasemobEventListener easemobEventListener) {
        easemobEventListeners.remove(easemobEventListener);
    }

    public void addSimpleEasemobEventListener(SimpleEasemobEventListener easemobEventListener) {
        simpleEasemobEventListeners.add(easemobEventListener);
    }

    public void popSimpleEasemobEventListener(SimpleEasemobEventListener easemobEventListener) {
        simpleEasemobEventListeners.remove(easemobEventListener);
    }

    /**
     * Builds the contact from UserQManager's mUserInfoResponse rather than the jsonObject passed
     * in, mapping userNumber to id, icon to avatar and name to nickname. Failures are ignored.
     */
    public void syncSingleContact(String userEasemobId) {
        UserQManager.getInstance().getUserInfo(null, userEasemobId,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        UserInfoEntry userResponses = UserQManager.getInstance().mUserInfoResponse;
                        ChatUserInfo chatUserInfo = new ChatUserInfo();
                        chatUserInfo.setId(userResponses.getUserNumber());
                        chatUserInfo.setAvatar(userResponses.getIcon());
                        chatUserInfo.setNickname(userResponses.getName());
                        saveContact(chatUserInfo);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                    }
                }, false);
    }

    /**
     * Null and duplicate listeners are ignored. syncGroupsListeners is created only in onInit and
     * login, so one of them must have run.
     */
    public void addSyncGroupListener(HXSyncListener listener) {
        if (listener == null) {
            return;
        }
        if (!syncGroupsListeners.contains(listener)) {
            syncGroupsListeners.add(listener);
        }
    }

    /**
     * The cache is reloaded from the model whenever it is null or empty, so an empty result is
     * re-read on every call. Callers receive the live map and put into it directly.
     */
    public Map<String, SimpleEasemobGroup> getGroupList() {
        if (groupList == null || groupList.size() == 0) {
            groupList = hxModel.getGroupList();
        }
        return groupList;
    }

    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    /**
     * Same lazy reload as getGroupList; the member sync and the save methods write new contacts
     * straight into the returned map.
     */
    public Map<String, ChatUserInfo> getContactList() {
        if (contactList == null || contactList.size() == 0) {
            contactList = hxModel.getContactList();
        }
        return contactList;
    }

    private Map<String, SimpleEasemobGroup> groupList;
    private Map<String, ChatUserInfo> contactList;

    /**
     * Needs notifier set by initHXOptions. It updates the live notifier, then persists the list
     * for the next initHXOptions.
     */
    public void setDisabledGroups(List<String> disabledGroups) {
        notifier.setNotNotifyGroups(disabledGroups);
        hxModel.setDisabledGroups(disabledGroups);
    }

    public List<String> getNotNotifyGroups() {
        if (notifier != null) {
            return notifier.getNotNotifyGroups();
        } else {
            return null;
        }

    }

    public void resetNotify() {
        notifier.reset();
    }

    /**
     * Notifies every registered listener but, unlike the member-sync path, keeps them registered.
     */
    public void noitifyGroupSyncListeners(boolean success) {
        for (HXSyncListener listener : syncGroupsListeners) {
            listener.onSyncSucess(success);
        }
    }

    /**
     * Overwrites cached contacts of the same id, unlike the member sync, which keeps existing
     * entries. With which at 3 the loop takes the first four avatars. An empty list gives an empty
     * avatar string, so no group mapping is saved.
     */
    public void saveEmasemobGroupMembers(String emaseGroupId, String seltavelGroupId, List<ChatUserInfo> userInfoEntries) {
        if (hxModel == null) {
            hxModel = new DemoHXSDKModel(appContext);
        }
        hxModel.saveContactList(userInfoEntries);
        for (ChatUserInfo chatUserInfo : userInfoEntries) {
            getContactList().put(chatUserInfo.getId(), chatUserInfo);

        }
        String avatar = "";
        int which = 3;
        for (int i = 0; i < userInfoEntries.size() && i < which + 1; i++) {
            avatar += (userInfoEntries.get(i).getAvatar() + ",");
        }
        if (!avatar.equals("")) {
            avatar = avatar.substring(0, avatar.length() - 1);
            hxModel.saveEMGroupIDWithRMGroupId(emaseGroupId, seltavelGroupId, avatar);
            SimpleEasemobGroup simpleEasemobGroup = new SimpleEasemobGroup();
            simpleEasemobGroup.setRmGroupId(seltavelGroupId);
            simpleEasemobGroup.setId(emaseGroupId);
            simpleEasemobGroup.setAvatar(avatar);
            getGroupList().put(emaseGroupId, simpleEasemobGroup);
        }

    }

    /**
     * Persists the whole list, then writes each entry into the cache, replacing any cached contact
     * with the same id.
     */
    public void saveContacts(List<ChatUserInfo> chatUserInfos) {
        if (hxModel == null) {
            hxModel = new DemoHXSDKModel(appContext);
        }
        hxModel.saveContactList(chatUserInfos);
        for (ChatUserInfo chatUserInfo : chatUserInfos) {
            getContactList().put(chatUserInfo.getId(), chatUserInfo);
        }
    }

    /**
     * Single-item form of saveContacts: wraps the contact in a one-element list for the model,
     * then caches it.
     */
    public void saveContact(ChatUserInfo chatUserInfo) {
        if (hxModel == null) {
            hxModel = new DemoHXSDKModel(appContext);
        }
        List<ChatUserInfo> chatUserInfos = new ArrayList<>();
        chatUserInfos.add(chatUserInfo);
        hxModel.saveContactList(chatUserInfos);
        getContactList().put(chatUserInfo.getId(), chatUserInfo);
    }

    public interface SimpleEasemobEventListener {
        void onNewMsgEvent();
    }

    public interface EasemobEventListener {
        void onNewMsgEvent(EMNotifierEvent emNotifierEvent);
    }

    /**
     * Tells the SDK the app is ready to receive events. This should be called at splash screen
     */
    public synchronized void notifyForRecevingEvents(){
        if(alreadyNotified){
            return;
        }
        EMChat.getInstance().setAppInited();
        alreadyNotified = true;
    }

    /**
     * Package-private. It clears the sync state and the once-only flag so the next connection
     * calls setAppInited again; sdkInited and the cached hxId are left as they are.
     */
    synchronized void reset(){
        isSyncingGroupsWithServer = false;
        hxModel.setGroupsSynced(false);
        isGroupsSyncedWithServer = false;
        alreadyNotified = false;
    }
}
