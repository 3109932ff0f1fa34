/*
 * Tests the chat screen against the Easemob chat SDK under Robolectric: sending text, reading an
 * opened conversation, listing a group's members from the server and muting a group. Each test
 * logs in through login, opens the screen with openChat and runs it through pause, stop and
 * destroy at the end. openChat passes the chat id, the chat type (1 in the single-chat tests, 2 in
 * the group tests) and the app's own group id as intent extras. User ids carry a different prefix
 * in each test. login, sendText and NO_CALLBACK are public static, and login is also called from
 * another test class.
 */
package com.telmetia.seltavel.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void initChat() {
        // Runs before every test, so each test starts with the shared ImageLoader and HXSDKHelper
        // initialised against the test application.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textSentFromTheChatScreenIsStoredInItsConversationAndShown() {
        login("send-alice");
        ActivityController<ChatActivity_> controller = openChat("send-bob", 1, null);
        ChatActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.chat_input)).setText("晚上一起跑步");
        // The asserts below run without any wait, so the click must store the message, add it to
        // the list and clear the input before it returns.
        activity.findViewById(R.id.chat_send).performClick();

        EMMessage last = EMChatManager.getInstance().getConversation("send-bob").getLastMessage();
        assertEquals("晚上一起跑步", ((TextMessageBody) last.getBody()).getMessage());
        assertEquals("send-bob", last.getTo());
        ListView messages = (ListView) activity.findViewById(R.id.chat_message_list);
        // The adapter item's toString gives a sender label, a colon and the text, and the user's
        // own messages are labelled 我.
        assertEquals("我: 晚上一起跑步", messages.getAdapter().getItem(0).toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
        // Finishes the lifecycle so the screen is torn down before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void openingAChatShowsItsMessagesAndMarksThemRead() {
        login("read-bob");
        // Logged in as read-bob, two texts go to read-alice, and logging in as read-alice
        // afterwards leaves them as two unread messages in her conversation with read-bob.
        sendText("read-alice", "到了吗");
        sendText("read-alice", "我在门口");
        login("read-alice");
        ChatUserInfo bob = new ChatUserInfo();
        bob.setId("read-bob");
        bob.setNickname("Bob");
        // The saved contact supplies the nickname Bob that labels read-bob's messages in the list
        // below.
        HXSDKHelper.getInstance().saveContact(bob);
        // This precondition is checked before the screen opens, so the zero count asserted later
        // comes from opening the chat.
        assertEquals(2, EMChatManager.getInstance().getConversation("read-bob").getUnreadMsgCount());

        ActivityController<ChatActivity_> controller = openChat("read-bob", 1, null);

        ListView messages = (ListView) controller.get().findViewById(R.id.chat_message_list);
        assertEquals(2, messages.getAdapter().getCount());
        // Index 1 is the later of the two texts, so the list keeps the order in which they were
        // sent.
        assertEquals("Bob: 我在门口", messages.getAdapter().getItem(1).toString());
        assertEquals(0, EMChatManager.getInstance().getConversation("read-bob").getUnreadMsgCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void groupChatMenuListsTheGroupMembersFromTheServer() throws Exception {
        login("menu-alice");
        // This creates an SDK chat group with menu-bob as member, while g1 is the app's own group
        // id passed separately to openChat; the stubbed URL names both members, the logged-in user
        // first.
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup("晨跑群", "", new String[]{"menu-bob"}, true, 200);
        backend.server.put("www.stride-api.example/api/v2/easemob/groups/g1/users/search?easemobUserIds=menu-alice,menu-bob",
                "{\"content\":[{\"id\":\"menu-alice\",\"nickname\":\"Alice\"},{\"id\":\"menu-bob\",\"nickname\":\"Bob\"}]}");
        ActivityController<ChatActivity_> controller = openChat(group.getGroupId(), 2, "g1");

        controller.get().findViewById(R.id.chat_group_menu).performClick();
        // Idling the main looper runs the work posted by the click, so the menu and its member
        // list exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView members = (ListView) controller.get().findViewById(R.id.chat_menu_member_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return members.getAdapter().getCount() == 2;
            }
        });

        // Index 1 holds menu-bob, matching the order of the stubbed response.
        assertEquals("Bob", ((ChatUserInfo) members.getAdapter().getItem(1)).getNickname());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMutedGroupsMessagesAreCountedButNotNotified() throws Exception {
        login("mute-alice");
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup("夜跑群", "", new String[]{"mute-bob"}, true, 200);
        backend.server.put("www.stride-api.example/api/v2/easemob/groups/g2/users/search?easemobUserIds=mute-alice,mute-bob",
                "{\"content\":[{\"id\":\"mute-alice\"},{\"id\":\"mute-bob\"}]}");
        ActivityController<ChatActivity_> controller = openChat(group.getGroupId(), 2, "g2");
        controller.get().findViewById(R.id.chat_group_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the menu has loaded its members before its settings replace it
        final ListView members = (ListView) controller.get().findViewById(R.id.chat_menu_member_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return members.getAdapter().getCount() == 2;
            }
        });
        // Opens the settings from the menu, then idles the looper again so the block-notice
        // control exists before it is clicked.
        controller.get().findViewById(R.id.chat_menu_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping block notice is the step the later asserts rely on: with it, mute-alice gets no
        // notification for the group.
        controller.get().findViewById(R.id.chat_setting_block_notice).performClick();
        controller.pause().stop().destroy();

        // As mute-bob, a group-chat text is sent to the group id, and logging back in as
        // mute-alice makes it one incoming message in that group.
        login("mute-bob");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody("明早六点"));
        message.setReceipt(group.getGroupId());
        EMChatManager.getInstance().sendMessage(message, NO_CALLBACK);
        login("mute-alice");

        EMConversation conversation = EMChatManager.getInstance().getConversation(group.getGroupId());
        // The message still counts as unread, while the notification manager holds no notification
        // for it.
        assertEquals(1, conversation.getUnreadMsgCount());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private ActivityController<ChatActivity_> openChat(String id, int chatType, String seltavelGroupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_.class);
        intent.putExtra("USER_ID", id);
        intent.putExtra("CHAT_TYPE", chatType);
        // For single chats the app group id is null, and putExtra stores a null String as the
        // extra.
        intent.putExtra("SELTAVEL_GROUP_ID", seltavelGroupId);
        return Robolectric.buildActivity(ChatActivity_.class, intent).setup();
    }

    public static void login(String user) {
        // Every user logs in with the same password; NO_CALLBACK throws if the login reports an
        // error.
        EMChatManager.getInstance().login(user, "pw", NO_CALLBACK);
    }

    /**
     * Addresses a text message with setReceipt and sends it as the logged-in user; no chat type is
     * set, unlike the group message in the mute test.
     */
    public static void sendText(String to, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessage(message, NO_CALLBACK);
    }

    /** For calls whose answer the test does not wait for; an error fails the test. */
    public static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };
}
