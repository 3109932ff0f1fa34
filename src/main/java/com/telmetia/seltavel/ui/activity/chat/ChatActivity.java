/*
 * Shows one Easemob conversation as plain text lines and sends text messages into it, for either a
 * single or a group chat. The conversation is looked up by the USER_ID extra, and refreshMessages
 * rebuilds the whole list from it and marks it read; it runs on resume, after a send succeeds,
 * when a message for this chat arrives and when history is cleared. While resumed, the screen
 * registers with HXSDKHelper for new-message events and forwards messages of other chats to the
 * notifier. For groups it opens a slide menu fragment and reacts to its callbacks and to EventBus
 * events.
 */
package com.telmetia.seltavel.ui.activity.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.ChatUserUtils;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.ChatMsgUnreadStateChangeEvent;
import com.telmetia.seltavel.ui.event.UserExitGroupChat;
import com.telmetia.seltavel.ui.fragment.chat.ChatSettingFragment;
import com.telmetia.seltavel.ui.fragment.chat.ChatSlideMenuFragment;
import com.telmetia.seltavel.ui.fragment.chat.ChatSlideMenuFragment_;
import com.telmetia.seltavel.ui.fragment.chat.GroupAddMembesFragment;
import com.telmetia.seltavel.util.SmileUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 聊天界面：显示单聊或群聊的消息并发送文字，打开时将会话标记为已读。
 * 群聊可打开侧边菜单（群成员、添加成员、群聊设置、退出群聊）。
 * Extras：USER_ID 对方的环信id或环信群组id，CHAT_TYPE 1单聊 2群聊（缺省为单聊），
 * USER_NAME 单聊对方的昵称，SELTAVEL_GROUP_ID 群聊所属的跑团id。
 */
@EActivity(R.layout.chat_activity)
public class ChatActivity extends BaseActionBarActivity implements ChatSlideMenuFragment.ChatSlideMenuActionListener,
        ChatSettingFragment.ChatSettingListener, GroupAddMembesFragment.groupChatAddMembersListener,
        HXSDKHelper.EasemobEventListener {

    /**
     * Values of the CHAT_TYPE extra; any value other than 2 is handled as a single chat.
     */
    private static final int CHATTYPE_SINGLE = 1;
    private static final int CHATTYPE_GROUP = 2;
    /**
     * Tag under which the slide menu is added, so groupChatAddMembersSuccess can find it again.
     */
    private static final String SLIDE_MENU_TAG = "chat_slide_menu";

    @Extra("USER_ID")
    String toChatUsername;
    @Extra("CHAT_TYPE")
    int chatType = CHATTYPE_SINGLE;
    @Extra("USER_NAME")
    String userName;
    @Extra("SELTAVEL_GROUP_ID")
    String seltavelGroupId;

    @ViewById(R.id.chat_message_list)
    ListView messageListView;
    @ViewById(R.id.chat_input)
    EditText inputView;
    @ViewById(R.id.chat_group_menu)
    View groupMenuBtn;

    private EMConversation conversation;
    private ArrayAdapter<CharSequence> messageAdapter;

    @AfterViews
    void init() {
        // For a group chat USER_ID is the group id, so the same lookup serves both chat types.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        messageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        messageListView.setAdapter(messageAdapter);
        // Only group chats get the menu button.
        groupMenuBtn.setVisibility(chatType == CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
        showTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在聊天界面时由本界面处理新消息
        HXSDKHelper.getInstance().addEasemobEventListener(this);
        HXSDKHelper.getInstance().resetNotify();
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed on pause, matching the add in onResume, so only a visible chat screen takes
        // new-message events.
        HXSDKHelper.getInstance().popEasemobEventListener(this);
    }

    /**
     * Title choice: a group uses its group name if the group is known locally, else the raw id; a
     * single chat uses the USER_NAME extra, then the contact's nickname, then the id.
     */
    private void showTitle() {
        String title = toChatUsername;
        if (chatType == CHATTYPE_GROUP) {
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group != null) {
                title = group.getGroupName();
            }
        } else if (userName != null) {
            title = userName;
        } else {
            title = getSenderName(toChatUsername);
        }
        setActionBarTitle(title);
    }

    /**
     * Returns "我" for the logged-in user, else the stored nickname, falling back to the raw
     * Easemob id when there is no user info or no nickname.
     */
    private String getSenderName(String easemobId) {
        if (easemobId.equals(EMChatManager.getInstance().getCurrentUser())) {
            return "我";
        }
        ChatUserInfo user = ChatUserUtils.getUserInfo(easemobId);
        return user != null && user.getNickname() != null ? user.getNickname() : easemobId;
    }

    /**
     * 显示会话的全部文字消息，并将会话标记为已读
     */
    private void refreshMessages() {
        messageAdapter.clear();
        // Only text messages are listed; other message types are skipped and leave no line.
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getType() == EMMessage.Type.TXT) {
                messageAdapter.add(TextUtils.concat(getSenderName(message.getFrom()) + ": ",
                        SmileUtils.getSmiledText(this, ((TextMessageBody) message.getBody()).getMessage())));
            }
        }
        // Scrolls to the newest line.
        messageListView.setSelection(messageAdapter.getCount() - 1);
        // The unread event is posted only when something was actually unread, so repeated
        // refreshes send no extra events.
        if (conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
            EventBus.getDefault().post(new ChatMsgUnreadStateChangeEvent());
        }
    }

    @Click(R.id.chat_send)
    void sendText() {
        String content = inputView.getText().toString();
        // Input made only of whitespace is ignored; otherwise the text is sent as typed, without
        // trimming.
        if (content.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        // The receiver is the peer id for a single chat or the group id for a group chat.
        message.setReceipt(toChatUsername);
        // The callbacks switch to the UI thread with runOnUiThread before touching any view.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is cleared only after success, so a failed message stays in
                        // the box for another try.
                        inputView.setText("");
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("消息发送失败", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Click(R.id.chat_group_menu)
    void openSlideMenu() {
        // The menu is added over chat_root rather than replacing it, and the back-stack entry lets
        // the back key close it.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, 0, 0, R.anim.out_to_right)
                .add(R.id.chat_root, ChatSlideMenuFragment_.builder().emGroupID(toChatUsername)
                        .rmGroupID(seltavelGroupId).build(), SLIDE_MENU_TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 新消息：本会话的消息刷新列表，其他会话的消息照常通知
     */
    @Override
    public void onNewMsgEvent(EMNotifierEvent emNotifierEvent) {
        EMMessage message = (EMMessage) emNotifierEvent.getData();
        // For a single chat the conversation id is the sender; for a group it is the target, the
        // group id. So a message from any member to this group refreshes this screen.
        String chatId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        if (toChatUsername.equals(chatId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        } else {
            // Messages for other chats are passed to the notifier and announced as an unread
            // change, since this listener receives them while the screen is shown.
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
            EventBus.getDefault().post(new ChatMsgUnreadStateChangeEvent());
        }
    }

    //退出或解散群聊后关闭聊天界面
    public void onEventMainThread(UserExitGroupChat event) {
        // Delivered through the EventBus registration made in BaseActionBarActivity.
        finish();
    }

    @Override
    public void clearChatHistory() {
        // Rebuilding from the conversation shows the history as it is after clearing.
        refreshMessages();
    }

    @Override
    public void onChangeGroupName() {
        showTitle();
    }

    @Override
    public void groupChatAddMembersSuccess() {
        // The menu may already be closed, so a missing fragment is skipped.
        ChatSlideMenuFragment slideMenu = (ChatSlideMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(SLIDE_MENU_TAG);
        if (slideMenu != null) {
            slideMenu.refreshMembersList();
        }
    }

    @Override
    public void onClickAddMembers() {
    }

    @Override
    public void onClickExitGroup() {
    }

    @Override
    public void onClickChatSetting() {
    }

    @Override
    public void onSlideMenuClose() {
    }
}
