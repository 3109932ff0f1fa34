package com.telmetia.seltavel.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Creating a group chat inside a run group: the picked members (the user is not offered) form a
 * chat group named after them, which is registered under the run group and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateGroupChatActivityTest {

    private static final String API = "www.stride-api.example/api/v2/easemob/groups/g1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void thePickedMembersFormAChatGroupRegisteredUnderTheRunGroup() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
        ChatActivityTest.login("gc-alice");
        backend.server.put(API + "/users", "{\"content\":[{\"id\":\"gc-alice\",\"nickname\":\"韩梅梅\"},"
                + "{\"id\":\"gc-bob\",\"nickname\":\"李雷\"},{\"id\":\"gc-carol\",\"nickname\":\"王芳\"}],\"last\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupChatActivity.class).putExtra("GROUP_ID", "g1");
        final CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class, intent).setup().get();
        final ListView members = (ListView) create.findViewById(R.id.select_chat_member_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return members.getAdapter() != null && members.getAdapter().getCount() >= 2;
            }
        });
        assertEquals(2, members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount());

        members.performItemClick(members.getChildAt(0), 0, 0);
        members.performItemClick(members.getChildAt(1), 1, 1);
        // 创建时先收起输入法，取的是当前有焦点的控件
        shadowOf(create).setCurrentFocus(members);
        create.findViewById(R.id.create_emasegroup).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return create.isFinishing();
            }
        });

        Intent chat = shadowOf(create).getNextStartedActivity();
        EMGroup group = EMGroupManager.getInstance().getGroup(chat.getStringExtra("USER_ID"));
        assertEquals(new HashSet<>(Arrays.asList("李雷", "王芳")), new HashSet<>(Arrays.asList(group.getGroupName().split(","))));
        assertTrue(group.getMembers().containsAll(Arrays.asList("gc-bob", "gc-carol")));
        assertEquals(group.getGroupId(), new JSONObject(backend.server.get(API + "/easemobGroups")).getString("easemobGroupId"));
    }
}
