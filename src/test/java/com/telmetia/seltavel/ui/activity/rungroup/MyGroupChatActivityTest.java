/*
 * Checks that a message delivered while the conversation list is open adds a row for its sender,
 * with an unread count of one and the message text. The chat helper is initialised first. After
 * that, login switches the signed-in chat account, so one run plays both the sender and the
 * receiver.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.login;
import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.sendText;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGroupChatActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aMessageArrivingWhileTheListIsOpenShowsAsUnread() throws Exception {
        // The chat helper is initialised with the application before the first login below.
        HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
        login("list-alice");
        ActivityController<MyGroupChatActivity_> controller = Robolectric.buildActivity(MyGroupChatActivity_.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.chat_list);
        // the first load shows the notification entry alone
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 1;
            }
        });

        // The test switches to bob to send and back to alice to receive. The list is already open,
        // so it has to refresh by itself for the count to reach 2.
        login("list-bob");
        sendText("list-alice", "周六约跑");
        login("list-alice");
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 2;
            }
        });

        ListAdapter adapter = list.getAdapter();
        // Row 0 is the notification entry, so the new conversation is expected at position 1.
        assertEquals("list-bob", ((EMContact) adapter.getItem(1)).getEasemobId());
        // The row is drawn fresh from the adapter with no recycled view, so the asserts read what
        // getView builds for position 1.
        View row = adapter.getView(1, null, list);
        TextView unread = (TextView) row.findViewById(R.id.chat_group_unread_point);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The count reads 1 because exactly one message arrived while the list was open.
        assertEquals("1", unread.getText().toString());
        assertEquals("周六约跑", ((TextView) row.findViewById(R.id.chat_group_last_msg)).getText().toString());
        // Takes the activity through the rest of its lifecycle so it does not stay resumed after
        // the test.
        controller.pause().stop().destroy();
    }
}
