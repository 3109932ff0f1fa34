/*
 * Creates three chat groups as one user, posts one message in each, pins the first group and
 * checks the order the conversation list shows. The messages are sent in the order morning, night,
 * weekend, with a short pause between them so that their times differ. With morning pinned, the
 * rest are expected newest first: weekend, then night.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.NO_CALLBACK;
import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.login;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXPreferenceUtils;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.EMContact;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The conversation list: after the notification entry, a pinned chat group comes first, then the
 * other conversations newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGroupChatPinnedTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Sends one text message to the group's id through the chat manager, with no callback.
     */
    private static void say(EMGroup group, String text) throws InterruptedException {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody(text));
        // For a group chat, the receipt is the group id rather than a user id.
        message.setReceipt(group.getGroupId());
        EMChatManager.getInstance().sendMessage(message, NO_CALLBACK);
        // The 20 ms pause keeps the three messages from sharing a timestamp, and the newest-first
        // order asserted below depends on that.
        Thread.sleep(20);
    }

    @Test
    public void aPinnedGroupComesBeforeNewerConversations() throws Exception {
        HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
        login("pin-alice");
        // Each group is created by the signed-in user with pin-bob as the one invited member, so
        // every group has a member besides its creator.
        EMGroup morning = EMGroupManager.getInstance().createPrivateGroup("晨跑群", "", new String[]{"pin-bob"}, true, 200);
        EMGroup night = EMGroupManager.getInstance().createPrivateGroup("夜跑群", "", new String[]{"pin-bob"}, true, 200);
        EMGroup weekend = EMGroupManager.getInstance().createPrivateGroup("周末群", "", new String[]{"pin-bob"}, true, 200);
        say(morning, "六点集合");
        say(night, "今晚八点");
        say(weekend, "周六长距离");
        // Pinning happens after all three messages. Morning holds the oldest message, so only the
        // pin can move it ahead of the other two.
        HXPreferenceUtils.getInstance().setTopChat(morning.getGroupId());

        ActivityController<MyGroupChatActivity_> controller = Robolectric.buildActivity(MyGroupChatActivity_.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.chat_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The count of four is the notification entry plus the three groups.
                return list.getAdapter().getCount() == 4;
            }
        });
        ListAdapter adapter = list.getAdapter();
        // Position 0 is expected to have type 3, the entry that comes before the pinned group.
        assertEquals(3, ((EMContact) adapter.getItem(0)).getType());
        assertEquals(morning.getGroupId(), ((EMContact) adapter.getItem(1)).getEasemobId());
        // Weekend was sent last, so it leads the unpinned rows, and night, sent before it,
        // follows.
        assertEquals(weekend.getGroupId(), ((EMContact) adapter.getItem(2)).getEasemobId());
        assertEquals(night.getGroupId(), ((EMContact) adapter.getItem(3)).getEasemobId());
        controller.pause().stop().destroy();
    }
}
