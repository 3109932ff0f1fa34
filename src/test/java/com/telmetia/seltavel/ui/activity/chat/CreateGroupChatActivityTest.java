/*
 * Drives group chat creation from a run group's detail screen through to the new chat group. The
 * test opens the run group detail with a helper from RunGroupDetailActivityTest, clicks the chat
 * button and then the create button in the popup, and starts the create screen from the resulting
 * intent. It waits for the member list, picks both offered members and creates the group. Finally
 * it reads the started chat intent to find the group and checks its name, its members and the
 * group id the app posted for run group g1.
 */
package com.telmetia.seltavel.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivityTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Creating a group chat from a run group's chat list: the picked members (the user is not offered)
 * form a chat group named after them, which is registered under the run group and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupChatActivityTest {

    /**
     * Base URL for run group g1; the member listing and the chat group registration both extend
     * it.
     */
    private static final String API = "www.stride-api.example/api/v2/easemob/groups/g1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void thePickedMembersFormAChatGroupRegisteredUnderTheRunGroup() throws Exception {
        ChatActivityTest.login("gc-alice");
        // Three users come back, and one of them is the logged-in gc-alice.
        backend.server.put(API + "/users", "{\"content\":[{\"id\":\"gc-alice\",\"nickname\":\"韩梅梅\"},"
                + "{\"id\":\"gc-bob\",\"nickname\":\"李雷\"},{\"id\":\"gc-carol\",\"nickname\":\"王芳\"}],\"last\":true}");
        // 跑团详情 → 群聊 → 创建
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        detail.findViewById(R.id.runGroupChat).performClick();
        // The chat button opens a popup window, and the create button is looked up in that popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_chat_create_chat_bt).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        final CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class, intent).setup().get();
        final ListView members = (ListView) create.findViewById(R.id.select_chat_member_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The null check covers the time before the adapter is set; the count includes any
                // header and footer views, which is why it is corrected below.
                return members.getAdapter() != null && members.getAdapter().getCount() >= 2;
            }
        });
        // With header and footer views subtracted, 2 means exactly two member rows: gc-bob and
        // gc-carol.
        assertEquals(2, members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());

        // Picks the child views at positions 0 and 1, which are the two member rows only if no
        // header view precedes them.
        members.performItemClick(members.getChildAt(0), 0, 0);
        members.performItemClick(members.getChildAt(1), 1, 1);
        create.findViewById(R.id.create_emasegroup).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The started chat intent is read only after the create screen is finishing.
                return create.isFinishing();
            }
        });

        Intent chat = shadowOf(create).getNextStartedActivity();
        EMGroup group = EMGroupManager.getInstance().getGroup(chat.getStringExtra("USER_ID"));
        // The group name is the picked nicknames joined by commas; sets are compared, so their
        // order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("李雷", "王芳")), new HashSet<>(Arrays.asList(group.getGroupName().split(","))));
        assertTrue(group.getMembers().containsAll(Arrays.asList("gc-bob", "gc-carol")));
        // The recorded body posted to the run group's easemobGroups URL must carry the new chat
        // group's id under easemobGroupId.
        assertEquals(group.getGroupId(), new JSONObject(backend.server.get(API + "/easemobGroups")).getString("easemobGroupId"));
    }
}
