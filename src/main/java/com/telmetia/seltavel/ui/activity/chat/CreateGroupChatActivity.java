/*
 * Lists the members of the group named by the "GROUP_ID" intent extra one page at a time, lets the
 * user toggle members, and turns the selection into a new private chat group. Creating the group
 * runs on a worker thread: it builds the group through EMGroupManager, caches it locally, and then
 * registers it with the server under the same groupId. Network and worker callbacks never touch
 * the list or the dialogs directly; they post a code to MHandler, which adds staged members, shows
 * failure or opens the chat. Members arrive in tmpMemberList from the load callback and are
 * drained by the handler, which also advances pageIndex.
 */
package com.telmetia.seltavel.ui.activity.chat;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatSelectUser;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.chat.ChatSelectMemberAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupChatActivity extends BaseActionBarActivity {

    private TextView selectedMemberCount;
    private RelativeLayout createEmasemobGroupBtn;

    private LoadMoreListView memberListView;
    private ChatSelectMemberAdapter memberAdapter;
    private InputMethodManager manager;
    /**
     * Created during field initialisation, so the handler is bound to the looper of the thread
     * that builds the activity.
     */
    private MHandler mHandler = new MHandler(this);

    /**
     * Staging buffer between the page-load callback and MHandler; it is emptied after each
     * GROUP_MEMBER_LOAD_COMPLETE.
     */
    private final List<ChatSelectUser> tmpMemberList = new ArrayList<ChatSelectUser>();
    /**
     * Next page to request; only the handler increments it, and only after a page that held
     * members.
     */
    private int pageIndex = 0;

    /**
     * Keyed by user ID, so toggling the same member twice leaves one entry or none; the keys
     * become the member array of the new group.
     */
    private Map<String, ChatSelectUser> hasSelectedMember = new HashMap<String, ChatSelectUser>();
    private String myEMId;
    private boolean hasMoreMembers = true;
    private String groupId;

    /**
     * Written on the worker thread after group creation and read later by the server success
     * callback and onCreateEasemobSuccess.
     */
    private EMGroup newEMGroup;
    private static final int GROUP_MEMBER_LOAD_COMPLETE = 1;
    private static final int CREATE_EASEMOB_GROUP_FAILED = 2;
    private static final int CREATE_EASEMOB_GROUP_SUCCESS = 3;
    public static final String NEW_GROUP_ID = "NEW_GROUP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Used both to page the member list and to register the new chat group on the server.
        groupId = getIntent().getStringExtra("GROUP_ID");

        // The current chat user's ID, used to leave yourself out of the selectable list.
        myEMId = EMChatManager.getInstance().getCurrentUser();
        setContentView(R.layout.chat_select_member_activity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.chat_select_member_actionbar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View customView = actionBar.getCustomView();
            selectedMemberCount = (TextView)customView.findViewById(R.id.actionbar_invite_member_count);
            // The counter and the create button live in the custom action-bar view, not in the
            // activity layout.
            createEmasemobGroupBtn = (RelativeLayout)customView.findViewById(R.id.create_emasegroup);
        }
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        memberListView = (LoadMoreListView)findViewById(R.id.select_chat_member_list);
        createEmasemobGroupBtn.setOnClickListener(createEasemobGroupBtnListener);
        // Runs after memberListView is found, because init attaches the adapter and listeners to
        // it.
        init();
    }

    private View.OnClickListener createEasemobGroupBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Creation needs at least one selected member; with none only a toast is shown.
            if (! hasSelectedMember.isEmpty()) {
                manager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                showProgressDialog();
                // createPrivateGroup blocks and may throw EaseMobException, so the whole sequence
                // runs off the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMGroup emGroup = EMGroupManager.getInstance().createPrivateGroup(getNewEMGroupName(),
                                    "群聊描述", getSelectedMembersArray(),true, 2000);
                            // Caches the new group locally before the server step.
                            EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
                            newEMGroup = emGroup;
                            //发送创建云端的群组
                            GroupChatServerAPI.getInstance().createEasemobGroupUnderGroup(getSupportFragmentManager(), groupId, emGroup.getGroupId(), new RequestSuccessListener() {
                                @Override
                                public void onSuccess(Object origin) {
                                    // Fetches the new group's members before the success message
                                    // is posted.
                                    HXSDKHelper.getInstance().getEMGroupMembers(newEMGroup.getGroupId(),groupId);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = CREATE_EASEMOB_GROUP_SUCCESS;
                                    mHandler.sendMessage(msg);
                                }
                            }, new SeltaVelJsonRequest.FailListener() {
                                @Override
                                public void onFail(int responseCode, JSONObject jsonObject) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = CREATE_EASEMOB_GROUP_FAILED;
                                    mHandler.sendMessage(msg);
                                }
                            });
                        } catch (EaseMobException e) {
                            // A creation failure takes the same path as a server rejection: a
                            // toast and the progress dialog closed.
                            e.printStackTrace();
                            Message msg = mHandler.obtainMessage();
                            msg.what = CREATE_EASEMOB_GROUP_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showToast("没有选择聊天成员", Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Returns the selected user IDs in the map's key order, e.g. two selections give a two-element
     * array; returns null when nothing is selected.
     */
    private String[] getSelectedMembersArray() {
        String[] members = null;
        if (hasSelectedMember != null && ! hasSelectedMember.isEmpty()) {
            members = new String[hasSelectedMember.size()];
            int i =0;
            for (String key : hasSelectedMember.keySet()) {
                members[i] = key;
                i++;
            }
        }
        return members;
    }

    /**
     * Joins selected nicknames with commas, at most nine: the check runs after each append, so the
     * ninth name (i == 8) is added before the break. For nicknames A and B it builds "A,B," and
     * returns "A,B"; with no selection it returns the empty string.
     */
    private String getNewEMGroupName() {
        String name = "";
        if (hasSelectedMember != null && ! hasSelectedMember.isEmpty()) {
            int i = 0;
            for (String key : hasSelectedMember.keySet()) {
                name += hasSelectedMember.get(key).getNickname()+",";
                if (i > 7) {
                    break;
                }
                i++;
            }
            // Drops the trailing comma left by the loop.
            return name.substring(0, name.length() -1);
        }
        return name;
    }

    public void init() {
        memberAdapter = new ChatSelectMemberAdapter(this);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(selectMember);
        memberListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // Once the last page has been seen, a load-more request only ends the loading
                // indicator.
                if (hasMoreMembers) {
                    loadGroupMembers(pageIndex);
                } else {
                    memberListView.onLoadComplete();
                }
            }
        });
        // Requests the first page immediately; pageIndex is still 0 here.
        loadGroupMembers(pageIndex);
    }

    /**
     * The parameter shadows the field, so the page requested is the value passed in. On success,
     * members other than yourself are staged and the handler is notified only if the page was
     * non-empty.
     */
    private void loadGroupMembers(int pageIndex) {
        GroupChatServerAPI.getInstance().getGroupUsersEasemobInfo(getSupportFragmentManager(), groupId, pageIndex,
                new RequestSuccessListener<Page<ChatSelectUser>>() {
                    @Override
                    public void onSuccess(Page<ChatSelectUser> page) {
                        if (page.getContent() != null && page.getContent().size() > 0) {
                            for (ChatSelectUser user : page.getContent()) {
                                if (!myEMId.equals(user.getId())) {
                                    tmpMemberList.add(user);
                                }
                            }
                            Message message = new Message();
                            message.what = GROUP_MEMBER_LOAD_COMPLETE;
                            mHandler.sendMessage(message);
                        }
                        // Checked even for an empty page, so an empty last page still stops
                        // further loads.
                        if (page.isLast()) {
                            hasMoreMembers = false;
                        }
                        // Called on every success so the list can accept the next load-more
                        // gesture.
                        memberListView.onLoadComplete();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        // pageIndex is left unchanged, so the next load-more asks for the same
                        // page again.
                        ToastUtils.showToast("加载群成员列表失败", Toast.LENGTH_LONG);
                        memberListView.onLoadComplete();
                    }
                });
    }

    /**
     * Toggles the tapped member's selected flag, its row icon and its entry in hasSelectedMember
     * together, so the three stay in step.
     */
    private AdapterView.OnItemClickListener selectMember = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChatSelectUser user = memberAdapter.getItem(position);
            if (user.isSelected()) {
                user.setSelected(false);
                ((ImageView)view.findViewById(R.id.select_chat_member_state)).setImageResource(R.drawable.icon_selecte);
                hasSelectedMember.remove(user.getId());
            } else {
                user.setSelected(true);
                ((ImageView)view.findViewById(R.id.select_chat_member_state)).setImageResource(R.drawable.icon_selecte_pressed);
                hasSelectedMember.put(user.getId(), user);
            }
            // The counter shows the number of selected members and is hidden at zero.
            if (hasSelectedMember.size() > 0) {
                selectedMemberCount.setVisibility(View.VISIBLE);
                selectedMemberCount.setText("" + hasSelectedMember.size());
            } else {
                selectedMemberCount.setVisibility(View.GONE);
            }
        }
    };



    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it from
     * being collected.
     */
    private static class MHandler extends Handler {
        WeakReference<CreateGroupChatActivity> outer;
        MHandler(CreateGroupChatActivity context) {
            outer = new WeakReference<CreateGroupChatActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateGroupChatActivity context = outer.get();
            switch (msg.what) {
                // Appends the staged page, clears the buffer and moves to the next page; after
                // page 0 loads, pageIndex becomes 1 and the next load-more requests page 1.
                case GROUP_MEMBER_LOAD_COMPLETE:
                    context.memberAdapter.addList(context.tmpMemberList);
                    context.tmpMemberList.clear();
                    context.pageIndex ++;
                    break;
                case CREATE_EASEMOB_GROUP_FAILED:
                    ToastUtils.showToast("群聊创建失败", Toast.LENGTH_LONG);
                    context.dismissProgress();
                    break;
                case CREATE_EASEMOB_GROUP_SUCCESS:
                    context.onCreateEasemobSuccess();
                    break;
            }
        }
    }

    /**
     * Opens ChatActivity_ on the new group, passing both the chat group ID and groupId, then
     * finishes so Back does not return to the selection screen.
     */
    private void onCreateEasemobSuccess() {
        dismissProgress();
        Intent intent = new Intent(this, ChatActivity_.class);
        intent.putExtra("CHAT_TYPE", 2);
        intent.putExtra("USER_ID", newEMGroup.getGroupId());
        intent.putExtra("SELTAVEL_GROUP_ID", groupId);
        startActivity(intent);
        finish();
    }

    /**
     * Shown under the tag "submitImage", which dismissProgress uses to find it again.
     */
    private void showProgressDialog() {
        ProgressDialogFragment progress = new ProgressDialogFragment_();
        progress.show(getSupportFragmentManager(), "submitImage");
        getFragmentManager().executePendingTransactions();
    }

    private void dismissProgress() {
        ProgressDialogFragment progress = (ProgressDialogFragment)getSupportFragmentManager()
                .findFragmentByTag("submitImage");
        if (progress != null) {
            // Allowing state loss lets the dismissal run even after the activity state has been
            // saved; nothing happens if the dialog is not found.
            progress.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
