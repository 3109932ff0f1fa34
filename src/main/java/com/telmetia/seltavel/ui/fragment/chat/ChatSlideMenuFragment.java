/*
 * Slide-out menu for a group chat that lists the members and lets the user add members, open
 * settings, and leave or dismiss the group. refreshMembersList works off the UI thread. It fetches
 * the Easemob group from the server and reads its member ids, then resolves the server group id
 * from the argument, the cached group list or a server lookup, and requests the member profiles.
 * Background threads and request callbacks do not touch views. They fill membersInfo under its
 * lock and send a code to MHandler, which updates the adapter, the toasts and the progress dialog
 * on its own looper. The host must implement ChatSlideMenuActionListener.
 */
package com.telmetia.seltavel.ui.fragment.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.EaseMobDataHelper;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;
import com.telmetia.seltavel.ui.adapter.chat.ChatGroupMemberApapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.UserExitGroupChat;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.chat_slide_menu_fragment)
public class ChatSlideMenuFragment extends Fragment {

    private static final String TAG = ChatSlideMenuFragment.class.getSimpleName();
    /**
     * Argument key for the server-side group id; EM_GROUP_ID is the Easemob group id key, which
     * ChatSettingFragment also reads.
     */
    public static final String RM_GROUP_ID = "RM_GROUP_ID";
    public static final String EM_GROUP_ID = "EM_GROUP_ID";
    /**
     * Message codes for MHandler; each background outcome sends exactly one of them.
     */
    private static final int LOAD_MEMBERS_INFO_COMPLETE = 1;
    private static final int LOAD_MEMBERS_INFO_FAILED = 2;
    private static final int EXIT_GROUP_SUCCESS = 3;
    private static final int DELETE_GROUP_SUCCESS = 4;
    private static final int EXIT_GROUP_FAILED = 5;
    private static final int DELETE_GROUP_FAILED = 6;
    private static final int REFRESH_MEMBER_LIST = 7;

    @ViewById(R.id.chat_menu_exit_word)
    TextView exitWord;
    @FragmentArg(EM_GROUP_ID)
    String emGroupID;
    @FragmentArg(RM_GROUP_ID)
    String rmGroupID;
    private ChatGroupMemberApapter chatGroupMemberApapter;
    @ViewById(R.id.chat_menu_member_list)
    ListView memberListView;
    @ViewById(R.id.chat_slide_menu_root)
    View rootView;
    private ChatSlideMenuActionListener mListener;
    /**
     * Shared between the loader threads and the UI. Every clear, fill and adapter read locks on
     * this object, so the field must keep the same list instance.
     */
    List<ChatUserInfo> membersInfo = new ArrayList<>();
    /**
     * Stays null until the first successful server fetch. settingExitBtn and exitGroup treat null
     * as "not the owner", so pressing exit before loading finishes takes the leave path.
     */
    private EMGroup emGroup;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * fragment.
     */
    private MHandler mHandler = new MHandler(this);


    /**
     * A static handler holding only a weak reference, so queued messages do not keep the fragment
     * alive. handleMessage ignores a message that arrives after the fragment is collected.
     */
    private static class MHandler extends Handler {
        WeakReference<ChatSlideMenuFragment> outer;

        /**
         * The no-argument Handler constructor attaches to the current thread's looper.
         */
        MHandler(ChatSlideMenuFragment context) {
            super();
            outer = new WeakReference<ChatSlideMenuFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatSlideMenuFragment context = outer.get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case LOAD_MEMBERS_INFO_COMPLETE:
                    // Sets the exit label first, since emGroup is known by now. It then rebuilds
                    // the adapter from membersInfo while holding the lock, so a concurrent clear
                    // cannot interleave.
                    context.settingExitBtn();
                    context.chatGroupMemberApapter.clear();
                    synchronized (context.membersInfo) {
                        context.chatGroupMemberApapter.addList(context.membersInfo);
                    }
                    break;
                case LOAD_MEMBERS_INFO_FAILED:
                    ToastUtils.showToast("获取群成员列表失败", Toast.LENGTH_LONG);
                    break;
                case EXIT_GROUP_SUCCESS:
                    context.dismissProgress();
                    context.finishSlideMenuFragment();
                    ToastUtils.showToast("已退出群聊", Toast.LENGTH_LONG);
                    break;
                case EXIT_GROUP_FAILED:
                    context.dismissProgress();
                    ToastUtils.showToast("退出群聊失败", Toast.LENGTH_LONG);
                    break;
                case DELETE_GROUP_SUCCESS:
                    // Dismiss succeeded, so UserExitGroupChat is posted here on the handler's
                    // thread. The leave path posts it from its worker thread instead.
                    EventBus.getDefault().post(new UserExitGroupChat());
                    context.dismissProgress();
                    context.finishSlideMenuFragment();
                    ToastUtils.showToast("已解散群聊", Toast.LENGTH_LONG);
                    break;
                case DELETE_GROUP_FAILED:
                    context.dismissProgress();
                    ToastUtils.showToast("解散群聊失败", Toast.LENGTH_LONG);
                    break;
                case REFRESH_MEMBER_LIST:
                    // By now the swipe thread has called getEMGroupMembers. This starts another
                    // full background load, and the spinner stops before that load finishes.
                    context.refreshMembersList();
                    context.swip.setRefreshing(false);
                    break;
            }
        }
    }

    /**
     * Casts the host at attach time so a missing ChatSlideMenuActionListener fails immediately.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ChatSlideMenuActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement ChatSlideMenuActionListener");
        }
    }

    @AfterViews
    void init() {
        chatGroupMemberApapter = new ChatGroupMemberApapter(getActivity());
        memberListView.setAdapter(chatGroupMemberApapter);
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        // A pull first runs getEMGroupMembers on a worker thread, then asks the handler to reload
        // the list.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                new Thread() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().getEMGroupMembers(emGroupID, rmGroupID);
                        Message message = mHandler.obtainMessage();
                        message.what = REFRESH_MEMBER_LIST;
                        mHandler.sendMessage(message);
                    }
                }.start();

            }
        });
        // First load; the adapter must already exist because the handler fills it when the load
        // completes.
        refreshMembersList();
    }

    /**
     * Every pause, including one caused by the activity pausing, tells the host the menu is
     * closing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mListener.onSlideMenuClose();
    }

    /**
     * Paired with onStop: the adapter is emptied on stop and refilled on start from the last
     * loaded membersInfo. The null check covers a start that comes before init has created the
     * adapter.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (chatGroupMemberApapter != null) {
            chatGroupMemberApapter.clear();
            synchronized (membersInfo) {
                chatGroupMemberApapter.addList(membersInfo);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (chatGroupMemberApapter != null) {
            chatGroupMemberApapter.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the old entries at once. If getGroupFromServer then fails, emGroup keeps its previous
     * value or stays null, and loading continues with the locally known member ids.
     */
    public void refreshMembersList() {
        synchronized (membersInfo) {
            membersInfo.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    emGroup = EMGroupManager.getInstance()
                            .getGroupFromServer(emGroupID);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                List<String> easemobGroupMembers = EaseMobDataHelper.getGroupMembers(emGroupID);
                // No member ids means no profiles can be requested, so the failure toast is shown
                // instead.
                if (easemobGroupMembers != null && easemobGroupMembers.size() > 0) {
                    // Resolution order is the argument first, then the cached group list entry.
                    // The resolved value is kept in the field for later exits and add-member
                    // screens.
                    if (rmGroupID == null && HXSDKHelper.getInstance().getGroupList().get(emGroupID) != null) {
                        rmGroupID = HXSDKHelper.getInstance().getGroupList().get(emGroupID).getRmGroupId();
                    }
                    // without a known server group id, look it up from the easemob group id first
                    if (rmGroupID == null) {
                        getRmGroupIdByEmGroupId(emGroupID, easemobGroupMembers);
                    } else {
                        getRmGroupMembers(rmGroupID, easemobGroupMembers);
                    }
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOAD_MEMBERS_INFO_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Handles the menu's four buttons; only the settings button replaces the menu, while the
     * others add over it or close it.
     */
    @Click({R.id.chat_menu_add_member_btn, R.id.chat_slide_menu_left, R.id.chat_menu_exit, R.id.chat_menu_setting})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_menu_add_member_btn:
                mListener.onClickAddMembers();
                // Uses the activity's manager. The menu is hidden and the add-members screen is
                // added with a back stack entry, so Back shows the menu again.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment addMembersFragment = new GroupAddMembesFragment_();
                Bundle bundle = new Bundle();
                bundle.putString(EM_GROUP_ID, emGroupID);
                bundle.putString(RM_GROUP_ID, rmGroupID);
                addMembersFragment.setArguments(bundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.hide(this).add(R.id.chat_root, addMembersFragment).commit();

                break;
            case R.id.chat_slide_menu_left:
                finishSlideMenuFragment();
                break;
            case R.id.chat_menu_exit:
                mListener.onClickExitGroup();
                exitGroup();
                break;
            case R.id.chat_menu_setting:
                // Pops the menu before replacing chat_root with the settings screen, so Back from
                // settings does not return to the menu. Only the Easemob id is passed.
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment settingFragment = new ChatSettingFragment_();
                Bundle settingBundle = new Bundle();
                settingBundle.putString(EM_GROUP_ID, emGroupID);
                settingFragment.setArguments(settingBundle);
                ft.addToBackStack(null);
                ft.replace(R.id.chat_root, settingFragment).commit();
                break;
        }
    }

    /**
     * Does nothing once detached. Otherwise it commits a transaction that only sets the slide
     * animations, then pops the back stack.
     */
    private void finishSlideMenuFragment() {
        FragmentManager fm = getActivity() != null ? getActivity().getSupportFragmentManager() : null;
        if (fm != null) {
            fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.out_to_right).commit();
            fm.popBackStack();
        }
    }

    /**
     * Only the owner gets the dismiss label; everyone else keeps the text from the layout.
     */
    private void settingExitBtn() {
        if (emGroup != null && emGroup.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
            exitWord.setText(R.string.dismiss_group);
        }
    }

    /**
     * The dialog is shown before the thread starts, so a result message always has a dialog to
     * dismiss.
     */
    private void exitGroup() {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // the owner dismisses the group, everyone else just leaves it
                    if (emGroup != null && EMChatManager.getInstance().getCurrentUser().equals(emGroup.getOwner())) {
                        GroupChatServerAPI.getInstance().deleteEasemobGroupUnderGroup(null, rmGroupID,
                                emGroupID, new RequestSuccessListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = DELETE_GROUP_SUCCESS;
                                        mHandler.sendMessage(msg);
                                    }
                                }, new SeltaVelJsonRequest.FailListener() {
                                    @Override
                                    public void onFail(int responseCode, JSONObject errorMsg) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = DELETE_GROUP_FAILED;
                                        mHandler.sendMessage(msg);
                                    }
                                });
                    } else {
                        EMGroupManager.getInstance().exitFromGroup(emGroupID);
                        EventBus.getDefault().post(new UserExitGroupChat());
                        Message msg = mHandler.obtainMessage();
                        msg.what = EXIT_GROUP_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = EXIT_GROUP_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * executePendingTransactions makes the dialog findable by its tag right away, even if a result
     * message arrives quickly.
     */
    private void showProgressDialog() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        progressDialogFragment.show(getChildFragmentManager(), "submitImage");
        getChildFragmentManager().executePendingTransactions();
    }

    private void dismissProgress() {
        // Once detached, the child fragment manager and its dialog are gone.
        if (!isAdded()) {
            return;
        }
        // The tag must match the one used in showProgressDialog. dismissAllowingStateLoss still
        // works if the result arrives after the state has been saved.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag("submitImage");
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * On success it replaces membersInfo, signals the UI and then saves the profiles on yet
     * another thread. A null page counts as a failure.
     */
    private void getRmGroupMembers(String rmGroupID, List<String> easemobGroupIds) {

        GroupChatServerAPI.getInstance().getGroupUsersEasemobInfoByIds(null, rmGroupID,
                easemobGroupIds, new RequestSuccessListener<Page<ChatUserInfo>>() {
                    @Override
                    public void onSuccess(final Page<ChatUserInfo> data) {
                        if (data != null) {
                            synchronized (membersInfo) {
                                membersInfo.clear();
                                membersInfo.addAll(data.getContent());
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MEMBERS_INFO_COMPLETE;
                            mHandler.sendMessage(msg);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // rmGroupID here is this method's parameter, not the field.
                                    // After a lookup, the looked-up id is saved while the field
                                    // stays null.
                                    HXSDKHelper.getInstance().saveEmasemobGroupMembers(emGroupID, rmGroupID, data.getContent());
                                }
                            }).start();
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MEMBERS_INFO_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject errorMsg) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = LOAD_MEMBERS_INFO_FAILED;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * A null result sends no message, so neither a toast nor a list update follows. A failure
     * sends LOAD_MEMBERS_INFO_FAILED.
     */
    private void getRmGroupIdByEmGroupId(String emGroupID, final List<String> easemobGroupIds) {
        GroupChatServerAPI.getInstance().getGroupInfoByEMGroupId(getChildFragmentManager(), emGroupID, new RequestSuccessListener<SimpleEasemobGroup>() {
            @Override
            public void onSuccess(final SimpleEasemobGroup data) {
                if (data != null) {
                    getRmGroupMembers(data.getId(), easemobGroupIds);
                }
            }

        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject errorMsg) {
                Message msg = mHandler.obtainMessage();
                msg.what = LOAD_MEMBERS_INFO_FAILED;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is only printed.
     */
    private void sleep(long times) {
        try {
            Thread.sleep(times);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callbacks; onAttach makes implementing this interface mandatory.
     */
    public interface ChatSlideMenuActionListener {
        public void onClickAddMembers();

        public void onClickExitGroup();

        public void onClickChatSetting();

        public void onSlideMenuClose();
    }

}
