/*
 * Shows the user's local chats, group and one-to-one, as a list with the newest last message first
 * and one pinned group on top. Each load runs loadAndSortLocalGroupConversition in a background
 * AsyncTask, which rebuilds allEMGroup and sorGroupIds. onPostExecute then copies allEMGroup into
 * the adapter and hides the progress dialog. The isRefresh flag, shared by refresh, the task and
 * the handler, allows one load at a time. onResume, new-message callbacks and two EventBus events
 * all start loads through refresh. Tapping a row opens ChatActivity_ with the conversation id and
 * a chat type.
 */
package com.telmetia.seltavel.ui.fragment.main;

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
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.chat.EMConversionAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.ChatSettingChangedEvent;
import com.telmetia.seltavel.ui.event.EventChatGroupDestroy;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.my_group_chat_fragment)
public class MyGroupChatFragment extends ActionBarFragment implements HXSDKHelper.SimpleEasemobEventListener {
    @ViewById(R.id.chat_list)
    ListView chatListView;

    /**
     * Null until init runs, which is why the handler and the task check it before use.
     */
    private EMConversionAdapter adapter;
    // 存储所有联系人到List

    private List<EMContact> allEMGroup = new ArrayList<>();

    private List<EMContact> sortEmGroup = new ArrayList<>();

    //刷新中
    private boolean isRefresh = false;

    /**
     * Values that MHandler.handleMessage switches on: code 2 clears the flag and shows a toast,
     * and code 3 fills the adapter the same way onPostExecute does.
     */
    private static final int REFRESH_DATA_LOAD_FAILED = 2;
    private static final int REFRESH_DATA_LOAD_COMPLETE = 3;
    private final MHandler mHandler = new MHandler(MyGroupChatFragment.this);
    // 已经加入到allEMGroup的id
    private Set<String> sorGroupIds = new HashSet<String>();


    @AfterViews
    protected void init() {

        ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.chat);

        adapter = new EMConversionAdapter(getActivity());

        chatListView.setAdapter(adapter);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                EMContact contact = adapter.getItem(position);
                // 进入聊天页面
                Intent intent = new Intent(getActivity(), ChatActivity_.class);

                intent.putExtra("USER_ID", contact.getEasemobId());

                // CHAT_TYPE is 2 for groups and 1 for single chats; a contact of any other type
                // gets no CHAT_TYPE extra.
                if (contact.getType() == EMContact.GROUP) { // 群聊
                    intent.putExtra("CHAT_TYPE", 2);
                } else if (contact.getType() == EMContact.SINGLE) {
                    intent.putExtra("CHAT_TYPE", 1);
                }
                startActivity(intent);
            }
        });

        // New-message callbacks from here call onNewMsgEvent, which calls refresh; the listener is
        // removed in onDestroy.
        HXSDKHelper.getInstance().addSimpleEasemobEventListener(this);

        // The check is needed because init can run again when the view is recreated, and
        // registering the same subscriber twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown only when no load is running, since dismissProgress runs only when
        // a load completes.
        if (!isRefresh) {
            // Guarded because dismissProgress runs only when a load finishes, so a dialog shown
            // during a running load might never be hidden.
            onProgress();
        }
        refresh();
    }

    private void refresh() {
        // Skips starting a second load while one is running; the flag is set before the task
        // starts.
        if (!isRefresh) {
            isRefresh = true;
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

    private void onProgress() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        // The tag is how dismissProgress finds the dialog; executePendingTransactions commits the
        // show at once, so a load that finishes quickly can still find it.
        progressDialogFragment.show(getChildFragmentManager(), "submitImage");
        getChildFragmentManager().executePendingTransactions();
    }

    private void dismissProgress() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getChildFragmentManager()
                .findFragmentByTag("submitImage");
        if (progressDialogFragment != null) {
            // Allowing state loss avoids an exception when the load finishes after the fragment's
            // state has been saved.
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 获取本地会话并按最后消息时间排序
     */
    private void loadAndSortLocalGroupConversition() {
        // The map is locked because iterating a Hashtable's values view is not itself
        // synchronized.
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

        List<android.util.Pair<Long, String>> sortList = new ArrayList<android.util.Pair<Long, String>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages and chat rooms are skipped; each pair holds the
                // last message time and the conversation id.
                if (conversation.getLastMessage() != null
                        && conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
                    String groupId = conversation.getUserName();
                    sortList.add(new android.util.Pair<Long, String>(conversation.getLastMessage().getMsgTime(), groupId));
                }
            }
        }

        try {
            // If sorting throws, the error is printed and the ids keep their unsorted order.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> list = new ArrayList<String>();
        for (android.util.Pair<Long, String> sortItem : sortList) {
            list.add(sortItem.second);
        }

        // A non-empty pinned id whose group is known locally is added first, whatever its last
        // message time and even if it has no messages.
        String topChatGroupId = HXPreferenceUtils.getInstance().getTopChat();


        if (topChatGroupId != null && !"".equals(topChatGroupId)) {

            EMGroup emGroup = EMGroupManager.getInstance().getGroup(topChatGroupId);

            if (emGroup != null) {
                EMContact contact = new EMContact();
                contact.setType(EMContact.GROUP);
                contact.setEasemobId(topChatGroupId);
                contact.setName(emGroup.getName());
                EMConversation conversation = EMChatManager.getInstance().getConversation(emGroup.getGroupId());
                contact.setEmConversation(conversation);
                if (HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()) != null) {
                    // The stored avatar string is split on commas into one entry per avatar.
                    String[] avatar = HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()).getAvatar().split(",");
                    contact.setAvatars(avatar);
                }
                allEMGroup.add(contact);
                sorGroupIds.add(topChatGroupId);


            }


        }


        for (String easemobId : list) {

            // Skips the pinned group, which is already at the top of the list.
            if (sorGroupIds.contains(easemobId)) {
                continue;
            }

            EMConversation conversation = EMChatManager.getInstance().getConversation(easemobId);


            if (conversation != null) {
                EMContact contact = new EMContact();

                contact.setEasemobId(easemobId);
                contact.setEmConversation(conversation);

                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    contact.setType(EMContact.GROUP);
                    EMGroup emGroup = EMGroupManager.getInstance().getGroup(easemobId);
                    // The group is no longer known locally, so its messages are marked read and
                    // cleared, and it gets no row.
                    if (emGroup == null) {
                        //群组已不存在，清除该会话
                        conversation.markAllMessagesAsRead();
                        conversation.clear();
                        continue;
                    }
                    contact.setName(emGroup.getGroupName());
                    if (HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()) != null) {
                        String[] avatar = HXSDKHelper.getInstance().getGroupList().get(emGroup.getGroupId()).getAvatar().split(",");
                        contact.setAvatars(avatar);
                    }

                } else if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    contact.setType(EMContact.SINGLE);
                    // The name and avatar are set only for users in the contact list; otherwise
                    // the row has only an id and a conversation.
                    ChatUserInfo userInfo = HXSDKHelper.getInstance().getContactList().get(easemobId);
                    if (userInfo != null) {
                        contact.setName(userInfo.getNickname());
                        String[] avatar = {userInfo.getAvatar()};
                        contact.setAvatars(avatar);
                    }
                }

                allEMGroup.add(contact);
                sorGroupIds.add(easemobId);


            }
        }
    }

    /**
     * Sorts newest first: with times 100 and 200, compare(100, 200) takes the con2 > con1 branch
     * and returns 1, so 200 comes first.
     */
    private void sortConversationByLastChatTime(List<android.util.Pair<Long, String>> conversationList) {
        Collections.sort(conversationList, new Comparator<android.util.Pair<Long, String>>() {
            @Override
            public int compare(final android.util.Pair<Long, String> con1, final android.util.Pair<Long, String> con2) {

                // Compares the long values, because == on two Long objects would compare
                // references and not values.
                if (con1.first.longValue() == con2.first.longValue()) {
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
     * Like the other triggers below, this is dropped when a load is already running, because
     * refresh does nothing while isRefresh is set.
     */
    public void onEventMainThread(EventChatGroupDestroy event) {
        refresh();
    }

    public void onEventMainThread(ChatSettingChangedEvent event) {
        refresh();
    }

    @Override
    public void onNewMsgEvent() {
        refresh();
    }




    /**
     * Holds the fragment weakly so that pending messages do not keep it alive; messages arriving
     * after it is collected are ignored.
     */
    private static class MHandler extends Handler {
        WeakReference<MyGroupChatFragment> outer;

        MHandler(MyGroupChatFragment context) {
            outer = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MyGroupChatFragment context = outer.get();
            if (context != null) {
                switch (msg.what) {
                    case REFRESH_DATA_LOAD_FAILED:
                        context.isRefresh = false;
                        ToastUtils.showToast("刷新列表失败", Toast.LENGTH_LONG);
                        break;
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

    /**
     * An inner class, so it reads and writes the fragment's lists, flag and adapter directly.
     */
    public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            int result = 0;
            // Both collections are emptied before each rebuild so that earlier results and ids do
            // not carry over.
            allEMGroup.clear();
            sorGroupIds.clear();
            isRefresh = true;
            loadAndSortLocalGroupConversition();
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The adapter is cleared first; when nothing was found, addList is skipped and the
            // list shows empty.
            if (adapter != null) {
                adapter.clear();
                if (allEMGroup.size() > 0) {
                    adapter.addList(allEMGroup);
                }
            }
            // Clearing the flag lets the next refresh start a new load.
            isRefresh = false;
            dismissProgress();
        }
    }

}
