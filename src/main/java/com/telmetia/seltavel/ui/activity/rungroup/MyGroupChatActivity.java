/*
 * Shows the chat conversation list in a fixed order: a notification entry first, then the pinned
 * group if one is set and still known locally, then the remaining local Easemob conversations,
 * newest first. Each refresh runs MyAsyncTask, whose background step clears and rebuilds
 * allEMGroup and sorGroupIds through loadAndSortLocalGroupConversition. Its onPostExecute then
 * copies the list into the adapter, hides the progress dialog and fetches the notification count.
 * The isRefresh flag stops loads from overlapping, and resume, new-message callbacks and EventBus
 * events all go through refresh(). The listeners registered in init are removed again in
 * onDestroy.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXPreferenceUtils;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.EMContact;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.chat.EMConversionAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.ChatSettingChangedEvent;
import com.telmetia.seltavel.ui.event.EventChatGroupDestroy;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 消息会话列表界面
 *
 */
@EActivity(R.layout.my_group_chat_fragment)
public class MyGroupChatActivity extends BaseActionBarActivity implements HXSDKHelper.SimpleEasemobEventListener {
    /**
     * Message codes handled by MHandler: a failed load only clears the flag and toasts, while a
     * complete load repopulates the adapter.
     */
    private final static int REFRESH_DATA_LOAD_FAILED = 2;
    private final static int REFRESH_DATA_LOAD_COMPLETE = 3;


    private EMConversionAdapter adapter;

    /**
     * Display list rebuilt on each load; the notification entry is always appended first, so it
     * sits at index 0.
     */
    private List<EMContact> allEMGroup = new ArrayList<>();
    /**
     * True from refresh() until the load finishes, so refresh calls made during a running load are
     * dropped rather than queued.
     */
    private boolean isRefresh = false;

    @ViewById(R.id.chat_list)
    ListView chatListView;

    /**
     * Holds the activity only weakly; see MHandler.
     */
    private final MHandler mHandler = new MHandler(this);
    private List<EMContact> sortEmGroup = new ArrayList<>();

    /**
     * Runs once the annotated views are bound, so chatListView is non-null here.
     */
    @AfterViews
    protected void init() {
        setActionBarTitle("消息");

        adapter = new EMConversionAdapter(this);
        chatListView.setAdapter(adapter);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMContact tmpEMContact = adapter.getItem(position);
                // The notification entry has no Easemob id, so it opens its own screen instead of
                // a chat.
                if (tmpEMContact.getType() == EMContact.NOTIFICATION) {
                    Intent intent = new Intent(MyGroupChatActivity.this, RunGroupNotificationActivity_.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(MyGroupChatActivity.this, ChatActivity_.class);
                intent.putExtra("USER_ID", tmpEMContact.getEasemobId());
                // CHAT_TYPE is 2 for group chats and 1 for single chats; any other type starts
                // ChatActivity_ without it.
                if (tmpEMContact.getType() == EMContact.GROUP) {
                    intent.putExtra("CHAT_TYPE", 2);
                } else if (tmpEMContact.getType() == EMContact.SINGLE) {
                    intent.putExtra("CHAT_TYPE", 1);
                }
                MyGroupChatActivity.this.startActivity(intent);
            }
        });

        // Subscribes to onNewMsgEvent; popSimpleEasemobEventListener in onDestroy undoes this.
        HXSDKHelper.getInstance().addSimpleEasemobEventListener(this);
        // EventBus rejects a second registration of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown on resume only when no load is already running.
        if (!isRefresh) {
            onProgress();
        }
        // Called even when the dialog was skipped, because refresh() itself does nothing while a
        // load is running.
        refresh();

    }

    private void refresh() {
        if (!isRefresh) {
            isRefresh = true;
            // The task both clears and rebuilds the shared lists, so a second concurrent task
            // would interleave with the first; the isRefresh guard above prevents that.
            new MyAsyncTask().execute(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        HXSDKHelper.getInstance().popSimpleEasemobEventListener(this);
    }


    /**
     * The tag "submitImage" is shared with dismissProgress. executePendingTransactions makes the
     * fragment findable at once, so a load that finishes quickly can still find and dismiss it.
     */
    private void onProgress() {
        if (!isFinishing()) {
            ProgressDialogFragment progress = new ProgressDialogFragment_();
            progress.show(getSupportFragmentManager(), "submitImage");
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void dismissProgress() {
        ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("submitImage");
        if (progress != null) {
            // Allows dismissal after onSaveInstanceState, where a plain dismiss would throw.
            progress.dismissAllowingStateLoss();
        }
    }

    private void addNotifacation() {
        EMContact tmpEmContact = new EMContact();
        tmpEmContact.setType(EMContact.NOTIFICATION);
        tmpEmContact.setName("约跑通知");
        allEMGroup.add(tmpEmContact);
    }

    /**
     * Ids already added to allEMGroup during the current load; it keeps the pinned group from
     * appearing a second time in its time-sorted slot.
     */
    private Set<String> sorGroupIds = new HashSet<>();

    /**
     * Builds allEMGroup in display order. The callers must clear allEMGroup and sorGroupIds first,
     * or entries from the previous load stay in the list.
     */
    private void loadAndSortLocalGroupConversition() {
        //将约跑通知放在第列表第一个
        addNotifacation();

        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

        List<Pair<Long, String>> sortList = new ArrayList<>();
        // The table comes from the chat SDK, so it is locked while iterating to keep it from
        // changing mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no last message cannot be dated and are skipped, as are chat
                // rooms.
                if (conversation.getLastMessage() != null && conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                    String groupName = conversation.getUserName();
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), groupName));
                }
            }
        }

        // If sorting throws, the list keeps its table order instead of aborting the load.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> list = new ArrayList<>();
        for (Pair<Long, String> sortItem : sortList) {
            list.add(sortItem.second);
        }

        // A null or empty value means no group is pinned.
        String tmpTopChatGroupId = HXPreferenceUtils.getInstance().getTopChat();


        if (tmpTopChatGroupId != null && !"".equals(tmpTopChatGroupId)) {
            EMGroup topIdEmGroup = EMGroupManager.getInstance().getGroup(tmpTopChatGroupId);
            // A pinned id whose group is not known locally is ignored, and that conversation is
            // then placed by time like any other.
            if (topIdEmGroup != null) {
                EMContact emContact1 = new EMContact();
                emContact1.setType(EMContact.GROUP);
                emContact1.setEasemobId(tmpTopChatGroupId);
                emContact1.setName(topIdEmGroup.getName());
                EMConversation conversation = EMChatManager.getInstance().getConversation(topIdEmGroup.getGroupId());
                emContact1.setEmConversation(conversation);
                if (HXSDKHelper.getInstance().getGroupList().get(topIdEmGroup.getGroupId()) != null) {
                    //easemob avatar
                    String avatar = HXSDKHelper.getInstance().getGroupList().get(topIdEmGroup.getGroupId()).getAvatar();
                    // The group avatar field holds comma-separated values, so "a.png,b.png"
                    // becomes two avatar entries.
                    String[] avatars = avatar.split(",");
                    emContact1.setAvatars(avatars);

                }
                allEMGroup.add(emContact1);
                // Recording the pinned id makes the loop below skip that conversation.
                sorGroupIds.add(tmpTopChatGroupId);
            }
        }

        for (String id : list) {
            /**
             * 排除已经加入到列表中的会话
             */
            if (!sorGroupIds.contains(id)) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(id);
                if (conversation != null) {
                    EMContact emContact = new EMContact();
                    emContact.setEasemobId(id);
                    emContact.setEmConversation(conversation);
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        emContact.setType(EMContact.GROUP);
                        EMGroup emGroup = EMGroupManager.getInstance().getGroup(id);
                        // The conversation belongs to a group that no longer exists, so its
                        // messages are marked read and cleared, and no entry is added.
                        if (emGroup == null) {
                            //群已不存在，清除该会话
                            conversation.markAllMessagesAsRead();
                            conversation.clear();
                            continue;
                        }
                        emContact.setName(emGroup.getGroupName());

                        if (HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()) != null) {
                            //easemob avatar
                            String avatar = HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()).getAvatar();
                            String[] avatars = avatar.split(",");
                            emContact.setAvatars(avatars);
                        }

                    } else if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                        emContact.setType(EMContact.SINGLE);

                        ChatUserInfo chatUserInfo = HXSDKHelper.getInstance().getContactList().get(id);
                        // Without contact info the entry keeps its id but has no name or avatar.
                        if (chatUserInfo != null) {
                            emContact.setName(chatUserInfo.getNickname());

                            String[] avatars = {chatUserInfo.getAvatar()};
                            emContact.setAvatars(avatars);
                        }
                    }

                    allEMGroup.add(emContact);
                    sorGroupIds.add(id);
                }
            }

        }
    }

    /**
     * Sorts newest first: with times 100 and 200, compare(100, 200) returns 1, so the 200 entry
     * comes first, and equal times compare as 0.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, String>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, String>>() {
            @Override
            public int compare(final Pair<Long, String> con1, final Pair<Long, String> con2) {

                // equals compares the boxed Long values; == would compare object identity.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * Handler that keeps only a weak reference to the activity, so a queued message does not hold
     * a destroyed activity in memory. Once the activity is collected, the message is dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<MyGroupChatActivity> outer;

        MHandler(MyGroupChatActivity context) {
            outer = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyGroupChatActivity context = outer.get();
            if (context != null) {
                switch (msg.what) {
                    case REFRESH_DATA_LOAD_FAILED:
                        context.isRefresh = false;
                        ToastUtils.showToast("刷新列表失败", Toast.LENGTH_LONG);
                        break;
                    // Does the same work as MyAsyncTask.onPostExecute, except for the notification
                    // count fetch.
                    case REFRESH_DATA_LOAD_COMPLETE:
                        if (context.adapter != null) {
                            context.adapter.clear();
                            if (context.allEMGroup.size() > 0) {
                                context.adapter.addList(context.allEMGroup);
                            }
                        }
                        context.isRefresh = false;
                        context.dismissProgress();


                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void onEventMainThread(EventChatGroupDestroy eventChatGroupDestroy) {

        refresh();
    }

    /**
     * When getDeleteGroupState() is false, only the notification badge is reloaded, and the list
     * is left as it is.
     */
    public void onEventMainThread(EventDeleteGroup eventDeleteGroup) {
        if (!eventDeleteGroup.getDeleteGroupState()) {
            getNotification();
        }
    }

    //聊天设置更改后刷新会话列表
    public void onEventMainThread(ChatSettingChangedEvent chatSettingChangedEvent) {
        refresh();
    }

    @Override
    public void onNewMsgEvent() {
        refresh();
    }

    /**
     * Inner class so it can reach the activity's lists and flag; doInBackground runs off the UI
     * thread and onPostExecute runs back on it.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            int flag = 0;
            // Both collections are cleared first so that repeated refreshes do not stack duplicate
            // entries.
            allEMGroup.clear();
            sorGroupIds.clear();
            // Already set in refresh() on the UI thread before the task starts.
            isRefresh = true;
            loadAndSortLocalGroupConversition();
            return flag;
        }

        @Override
        protected void onPostExecute(Integer integer) {

            // The adapter is cleared before adding, so it ends up holding exactly the freshly
            // built list.
            if (adapter != null) {
                adapter.clear();
                if (allEMGroup.size() > 0) {
                    adapter.addList(allEMGroup);
                }
            }
            isRefresh = false;
            dismissProgress();
            // Fetched after the list is rebuilt, so the notification entry exists at index 0 when
            // the count arrives.
            getNotification();
        }
    }


    /**
     * Asks RunGroupQManager for the unread notification count; on success it reads the count from
     * that manager's mUnreadCountResponse and writes it onto the first adapter item.
     */
    private void getNotification() {

        RunGroupQManager.getInstance().getNotificationNum(new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {

                int mNotificationNum = RunGroupQManager.getInstance().mUnreadCountResponse.getCount();
                // Relies on the notification entry staying at index 0 of the adapter.
                if (adapter.getCount() > 0) {
                    EMContact first = adapter.getItem(0);
                    first.setUnreadMsgCount(mNotificationNum);
                    adapter.notifyDataSetChanged();
                }

            }
        }, null);
    }
}
