/*
 * Uses the same click helper. The type string picks the screen, and the customContent JSON
 * supplies the ids. Covered cases: a group feed opening the main activity on its rungroup display,
 * an invite carrying activity and group ids, and an online reminder with only an activity id. An
 * empty customContent starts nothing.
 */
package com.telmetia.seltavel.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push job: a clicked XG notification handed to the receiver opens the screen its type names.
 */
@RunWith(RobolectricTestRunner.class)
public class SeltaVelPushReceiverTest {

    /**
     * Returns the next started activity, or null when the click started none.
     */
    private Intent click(String type, String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        new SeltaVelPushReceiver().onNotifactionClickedResult(app, new XGPushClickedResult(type, 0L, customContent));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aGroupFeedClickOpensTheRunGroupTab() {
        Intent intent = click("GROUPFEED", null);

        assertEquals(MainSeltavelActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("rungroup", intent.getStringExtra("display"));
        // Checked as a bit, since other flags may be set too. Starting an activity from the
        // application context needs NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anActivityClickOpensThatActivitysDetail() {
        // The JSON keys activityId and groupId come out as the extras activityid and groupID, with
        // different case.
        Intent intent = click("ACTIVITY_INVITE_JOIN", "{\"activityId\":\"a7\",\"groupId\":\"g3\"}");

        assertEquals(ActivityDetailActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("a7", intent.getStringExtra("activityid"));
        assertEquals("g3", intent.getStringExtra("groupID"));
        assertTrue(intent.getBooleanExtra("isDetail", false));
        // The invite sets no source extra; only the online reminder does.
        assertFalse(intent.hasExtra("source"));
    }

    @Test
    public void anOnlineActivityReminderNeedsNoGroupAndIsMarkedOnline() {
        Intent intent = click("ONLINE_ACTIVITY_REMIND", "{\"activityId\":\"a8\"}");

        assertEquals("a8", intent.getStringExtra("activityid"));
        // The -1 default makes a missing source extra fail this assert.
        assertEquals(ActivityDetailActivity.ACTIVITY_ONLINE, intent.getIntExtra("source", -1));
    }

    @Test
    public void anActivityClickWithoutCustomContentOpensNothing() {
        // With empty customContent no activity is started, so the helper returns null.
        assertEquals(null, click("ACTIVITY_CREATE", ""));
    }
}
