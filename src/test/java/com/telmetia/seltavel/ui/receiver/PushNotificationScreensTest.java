/*
 * Calls SeltaVelPushReceiver's click callback directly with XGPushClickedResult objects and looks
 * at the next activity started on the application. The feed-comment screen is identified by
 * resolving the intent through the package manager, not by reading the intent's component. In the
 * task push, the groupTaskCommand value is itself a JSON string. Its group id ends up as an extra,
 * and its name is expected on the RunGroupManager singleton.
 */
package com.telmetia.seltavel.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.android.tpush.XGPushClickedResult;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push clicks not covered elsewhere: a comment on a feed opens the group notifications screen, and
 * a task push opens that group's task.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationScreensTest {

    /**
     * Returns the next activity started on the application, or null if the click started none.
     */
    private Intent click(String type, String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        new SeltaVelPushReceiver().onNotifactionClickedResult(app, new XGPushClickedResult(type, 0L, customContent));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aFeedCommentOpensTheGroupNotifications() {
        Intent intent = click("FEEDCOMMENT", null);

        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.telmetia.seltavel.ui.activity.rungroup.RunGroupNotificationActivity_", screen.activityInfo.name);
    }

    @Test
    public void aTaskPushOpensThatGroupsTask() {
        // The escaping nests one JSON object inside a string: the inner object holds groupId g5
        // and the task name.
        Intent intent = click("TASKDETAIL", "{\"groupTaskCommand\":\"{\\\"groupId\\\":\\\"g5\\\",\\\"name\\\":\\\"十月百公里\\\"}\"}");

        assertEquals(TaskDetailActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("g5", intent.getStringExtra("groupID"));
        assertTrue(intent.getBooleanExtra("isPush", false));
        // Read from the manager, so the receiver must have stored the parsed task there.
        assertEquals("十月百公里", RunGroupManager.getInstance().getGroupTask().getName());
    }
}
