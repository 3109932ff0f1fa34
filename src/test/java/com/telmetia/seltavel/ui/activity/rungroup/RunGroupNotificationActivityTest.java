/*
 * Loads two notifications into the inbox, a join request and an invitation approval, and checks
 * how each row is drawn and what each action does. Tapping the approval must mark it read on the
 * server and also start the group detail by its action. Only after that does the test tap accept
 * on the request and read the posted action body.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Notifications inbox: a join request shows its sender, group and reason and is approved with the
 * accept button; an approval notification opens its group and is marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupNotificationActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aJoinRequestIsApprovedAndAnApprovalOpensItsGroup() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Each message holds three parts split by #, and the inbox shows them with spaces around
        // the group name. The request's data field is itself a JSON string, and its message 我住附近
        // is shown as the reason.
        backend.server.put("www.paceclub.example/api/v4/notifications?page=0&pageSize=10", "{\"content\":["
                + "{\"id\":\"n1\",\"notificationType\":\"JOINGROUPREQUEST\",\"message\":\"李雷#晨跑团#申请加入\","
                + "\"data\":\"{\\\"message\\\":\\\"我住附近\\\"}\",\"isRead\":false,\"sender\":{\"id\":\"u2\",\"name\":\"李雷\"}},"
                + "{\"id\":\"n2\",\"notificationType\":\"GROUPINVITATIONAPPROVED\",\"message\":\"王芳#晨跑团#同意了你的邀请\","
                + "\"associationId\":\"g1\",\"isRead\":false,\"sender\":{\"id\":\"u3\",\"name\":\"王芳\"}}]}");
        // g1 is stubbed as well, so a lookup of the approval's associated group finds an answer.
        backend.server.put("www.paceclub.example/api/v2/groups/g1", "{\"id\":\"g1\",\"name\":\"晨跑团\"}");
        ActivityController<RunGroupNotificationActivity_> controller = Robolectric.buildActivity(RunGroupNotificationActivity_.class).setup();
        final RunGroupNotificationActivity inbox = controller.get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(inbox).containsAll(Arrays.asList("李雷 #晨跑团# 申请加入", "我住附近", "王芳 #晨跑团# 同意了你的邀请"));
            }
        });
        ListView list = (ListView) inbox.findViewById(R.id.run_group_notification_list);
        View request = list.getChildAt(0);
        // Rows 0 and 1 follow the order of the content array.
        View approval = list.getChildAt(1);
        // 入团申请显示同意按钮而不显示未读点
        assertEquals(View.VISIBLE, request.findViewById(R.id.accept).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.read).getVisibility());
        // Both notifications have isRead false, yet only the approval shows the dot, so the dot
        // depends on the notification type too.
        assertEquals(View.VISIBLE, approval.findViewById(R.id.read).getVisibility());

        approval.findViewById(R.id.notification_layout).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Waits until both the read mark for n2 and a started activity are present. peek
                // leaves the intent in place for getNextStartedActivity below.
                return backend.server.get("www.paceclub.example/api/v2/notifications/n2/reads") != null
                        && shadowOf(inbox).peekNextStartedActivity() != null;
            }
        });
        Intent group = shadowOf(inbox).getNextStartedActivity();
        assertEquals("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO", group.getAction());
        assertEquals("g1", group.getStringExtra("groupID"));
        // Resolving the intent checks that a declared activity handles the detail action.
        assertNotNull(group.resolveActivity(inbox.getPackageManager()));

        // Accept is expected to post to the n1 action address, and the body is then checked for
        // APPROVE.
        request.findViewById(R.id.accept).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/notifications/n1/action") != null;
            }
        });
        assertEquals("APPROVE", new JSONObject(backend.server.get("www.api-host.example/api/v2/notifications/n1/action")).getString("action"));
        controller.pause().stop().destroy();
    }
}
