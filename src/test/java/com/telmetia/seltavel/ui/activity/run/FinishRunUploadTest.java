/*
 * Builds a running treadmill screen from RunningLockedActivityTest.treadmillRun, stops it to get
 * the finish intent, opens the summary with that intent and presses its action button. Once the
 * summary finishes, the posted run JSON is checked, and the next started activity must be the
 * share screen with finish_share set.
 */
package com.telmetia.seltavel.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uploading a treadmill run from its summary: the form carries the distance in km, the seconds,
 * the average speed worked out from both and the steps; then the share screen opens on the run.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishRunUploadTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theSummaryUploadsTheRunAndOpensTheShareScreen() throws Exception {
        RunningMachineActivity_ running = RunningLockedActivityTest.treadmillRun().get();
        running.findViewById(R.id.stop).performClick();
        Intent finish = shadowOf(running).getNextStartedActivity();
        // The stop button starts the summary through an action string rather than a class name.
        assertEquals("com.telmetia.seltavel.ui.fragment.run.finish.run", finish.getAction());
        final FinishRunActivity summary = Robolectric.buildActivity(FinishRunActivity.class, finish).setup().get();

        summary.findViewById(R.id.finish_run_action_bt).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return summary.isFinishing();
            }
        });
        JSONObject posted = new JSONObject(backend.server.get("www.api-service.example/api/v3/runs"));
        int seconds = posted.getInt("totalSeconds");
        // totalSeconds is only bounded from below, at 1800, because the run's time comes from
        // treadmillRun; the speed check below therefore uses the posted seconds.
        assertTrue(seconds >= 1800);
        assertEquals(5.23, posted.getDouble("distance"), 1e-9);
        // km/h
        assertEquals(5.234 * 3600 / seconds, posted.getDouble("avgSpeed"), 1e-9);
        assertEquals(6000, posted.getInt("stepNumber"));
        Intent share = shadowOf(summary).getNextStartedActivity();
        assertEquals(ShareRuningFeedActivity_.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("finish_share", false));
    }
}
