/*
 * Shows the settings for one Easemob group chat, whose id arrives as a fragment argument: muting
 * notifications, pinning the chat, renaming the group (owner only) and clearing its history. init
 * runs once the views are bound. It looks up the group in the local cache and reads the
 * muted-group list and the pinned id to set the toggle images. If the id is empty or the group is
 * unknown, it pops the back stack. onClick flips a setting, saves it through HXSDKHelper or
 * HXPreferenceUtils and posts a ChatSettingChangedEvent so other screens can reload. The host
 * activity must implement ChatSettingListener, which is told when history is cleared or a rename
 * succeeds.
 */
package com.telmetia.seltavel.ui.fragment.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXPreferenceUtils;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.ui.dialog.EasemobGroupChangeNameDialog;
import com.telmetia.seltavel.ui.event.ChatSettingChangedEvent;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.chat_setting_fragment)
public class ChatSettingFragment extends Fragment {
    /**
     * Mirrors whether emGroupId is in noNotifyGroups; the block toggle uses it to decide between
     * removing and adding the id.
     */
    private boolean isNotNotify = false;
    /**
     * True when the single stored top-chat id equals this group's id.
     */
    private boolean isTopChat = false;
    @ViewById(R.id.chat_setting_block_notice)
    ImageView blockedMsg;
    @ViewById(R.id.chat_setting_top_chat)
    ImageView topChat;
    @ViewById(R.id.chat_setting_block_msg)
    View blockMsg;
    @ViewById(R.id.chat_setting_change_group_name)
    RelativeLayout changeGroupName;
    @ViewById(R.id.chat_setting_clear_history)
    RelativeLayout clearHistory;
    @FragmentArg(ChatSlideMenuFragment.EM_GROUP_ID)
    String emGroupId;
    private ChatSettingListener mChatSettingListener;
    private EMGroup group;
    /**
     * Working copy of the muted group ids; onClick edits it and then saves the whole list back.
     */
    List<String> noNotifyGroups = new ArrayList<>();

    /**
     * Casts the host once at attach time, so a host that lacks ChatSettingListener fails at once
     * rather than on the first callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mChatSettingListener = (ChatSettingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement ChatSettingListener");
        }
    }

    @AfterViews
    void init() {
        // A null or empty argument leaves nothing to configure, so the screen closes itself.
        if (emGroupId != null && !"".equals(emGroupId)) {
            group = EMGroupManager.getInstance().getGroup(emGroupId);
            if (group != null) {
                // getDisabledGroups may return null; the else branch swaps in an empty list so
                // that later add calls in onClick work.
                noNotifyGroups = HXSDKHelper.getInstance().getModel().getDisabledGroups();
                if (noNotifyGroups != null) {
                    // Linear scan that stops at the first match, e.g. list [a, g] with emGroupId g
                    // sets the flag after two steps.
                    for (String id : noNotifyGroups) {
                        if (id.equals(emGroupId)) {
                            isNotNotify = true;
                            break;
                        }
                    }
                } else {
                    noNotifyGroups = new ArrayList<String>();
                }

                if (isNotNotify) {
                    blockedMsg.setImageResource(R.drawable.apple_btn_on);
                }
                // emGroupId is the receiver, so a null stored preference simply compares false.
                // Only one id is stored, so at most one group shows as pinned.
                if (emGroupId.equals(HXPreferenceUtils.getInstance().getTopChat())) {
                    isTopChat = true;
                    topChat.setImageResource(R.drawable.apple_btn_on);
                }
                // only the group owner may rename the group
                if (EMChatManager.getInstance().getCurrentUser()
                        .equals(group.getOwner())) {
                    changeGroupName.setVisibility(View.VISIBLE);
                }
            } else {
                // The group is not in the local cache, so there is nothing to show and the screen
                // is popped.
                getFragmentManager().popBackStack();
            }
        } else {
            getFragmentManager().popBackStack();
        }

    }

    @Click({R.id.chat_setting_block_notice, R.id.chat_setting_change_group_name, R.id.chat_setting_clear_history, R.id.chat_setting_top_chat, R.id.chat_setting_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_setting_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.chat_setting_block_notice:
                // Removes only the first occurrence, e.g. [a, g, b] with emGroupId g becomes [a,
                // b].
                if (isNotNotify) {
                    for (int i = 0; i < noNotifyGroups.size(); i++) {
                        if (noNotifyGroups.get(i).equals(emGroupId)) {
                            noNotifyGroups.remove(i);
                            break;
                        }
                    }
                    blockedMsg.setImageResource(R.drawable.apple_btn_off);
                    isNotNotify = false;
                } else {
                    noNotifyGroups.add(emGroupId);
                    blockedMsg.setImageResource(R.drawable.apple_btn_on);
                    isNotNotify = true;
                }
                // The full list is saved before the event is posted, so listeners that react to
                // the event read the new state.
                HXSDKHelper.getInstance().setDisabledGroups(noNotifyGroups);
                EventBus.getDefault().post(new ChatSettingChangedEvent());
                break;
            case R.id.chat_setting_change_group_name:
                if (group.getOwner().equals(EMChatManager.getInstance().getCurrentUser())) {
                    // The dialog lives in the child fragment manager; on confirm, the rename call
                    // runs on a new thread so it stays off the UI thread.
                    new EasemobGroupChangeNameDialog.EditDialogFragmentBuilder()
                            .title("请输入新的群聊名字")
                            .positiveLinstner(new EasemobGroupChangeNameDialog.OnPostiveListener() {
                                @Override
                                public void onPostiveClick(View view, final String number) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null or empty name is dropped with no message to
                                            // the user.
                                            if (number != null && !"".equals(number)) {

                                                try {
                                                    EMGroupManager.getInstance().changeGroupName(emGroupId, number);
                                                    EventBus.getDefault().post(new ChatSettingChangedEvent());
                                                    // The fragment may have been detached by the time
                                                    // the call returns; then getActivity is null and
                                                    // both the host callback and the toast are skipped.
                                                    Activity activity = getActivity();
                                                    if (activity != null) activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mChatSettingListener.onChangeGroupName();
                                                            ToastUtils.showToast("修改群聊名称成功", Toast.LENGTH_LONG);
                                                        }
                                                    });
                                                } catch (EaseMobException e) {
                                                    // A failed rename is only printed; the user sees no
                                                    // message and no event is posted.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .build().show(getChildFragmentManager(), "height");


                }
                // The change event is posted once the rename succeeds.
                break;
            case R.id.chat_setting_clear_history:
                // The clearing action is wired to the negative button and cancelling to the
                // positive one, so the labels follow that mapping.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确定清空聊天记录?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored conversation first, then tells the host to
                                // empty its on-screen list, then posts the event.
                                EMChatManager.getInstance().clearConversation(group.getGroupId());
                                mChatSettingListener.clearChatHistory();
                                EventBus.getDefault().post(new ChatSettingChangedEvent());
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                // The change event is posted once the user confirms and the history is cleared.
                break;
            case R.id.chat_setting_top_chat:
                // Turning the pin off stores an empty string. Turning it on stores this group's
                // id, which replaces any other pinned group.
                if (isTopChat) {
                    topChat.setImageResource(R.drawable.apple_btn_off);
                    isTopChat = false;
                    HXPreferenceUtils.getInstance().setTopChat("");
                } else {
                    topChat.setImageResource(R.drawable.apple_btn_on);
                    isTopChat = true;
                    HXPreferenceUtils.getInstance().setTopChat(group.getGroupId());
                }
                EventBus.getDefault().post(new ChatSettingChangedEvent());
                break;
        }
    }


    /**
     * Callbacks to the host activity; onAttach makes implementing it mandatory.
     */
    public interface ChatSettingListener {
        public void clearChatHistory();

        public void onChangeGroupName();
    }
}
