package com.telmetia.seltavel.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.common.util.concurrent.MoreExecutors;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.FreshDb;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.pedometer.StepService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setGender("MALE");
        user.setHeight(175);
        user.setWeight(70);
        FreshDb.open();
        Track run = new Track();
        run.setBeginTime(System.currentTimeMillis() - 1800000);
        run.setMovingDistance(5234.0);
        run.setSimulateTime(1800000L);
        run.setConsumeCalorie(380.0);
        run.setStepNumber(6000);
        run.setPlace(PedometerManager.PLACE);
        run.setRecordStatus(RecordStatus.recording.getValue());
        TrackDb.getInstance().addTrack(run);
        Application app = RuntimeEnvironment.getApplication();
        StepService stepService = Robolectric.buildService(StepService.class).create().get();
        Intent bind = new Intent(app, StepService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StepService.class), stepService.onBind(bind));

        // the treadmill screen as the main screen reopens it, going on with the stored run
        Intent treadmill = new Intent(app, RunningMachineActivity_.class).putExtra("resumeTrack", true);
        RunningMachineActivity_ running = Robolectric.buildActivity(RunningMachineActivity_.class, treadmill).setup().get();
        running.findViewById(R.id.stop).performClick();
        Intent finish = shadowOf(running).getNextStartedActivity();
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
