/*
 * Reopens a stored, unfinished treadmill run and checks the lock-screen activity that appears when
 * the screen turns off. treadmillRun() sets up the user, the database row, the StepService binding
 * and inline AsyncTasks, then builds the treadmill screen with resumeTrack; it is static and not
 * private, so other tests in the package can call it. The test broadcasts ACTION_SCREEN_OFF,
 * builds the activity from the next started intent, and compares its texts with the stored
 * distance and the time carried in that intent.
 */
package com.telmetia.seltavel.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.FreshDb;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Locking the phone during a treadmill run opens the lock-screen view with the run's distance,
 * time and pace.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningLockedActivityTest {

    @Test
    public void theLockScreenShowsTheTreadmillRunsFigures() {
        ActivityController<RunningMachineActivity_> controller = treadmillRun();
        Application app = RuntimeEnvironment.getApplication();
        RunningMachineActivity_ running = controller.get();

        // Sending the broadcast only queues it; idling the main looper delivers it to the
        // treadmill screen's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent locked = shadowOf(running).getNextStartedActivity();
        // The lock screen is built from the exact intent the treadmill screen started, so it gets
        // the same extras.
        RunningLockedActivity lockScreen = Robolectric.buildActivity(RunningLockedActivity.class, locked).setup().get();

        // the run's time when the screen went off (the run's clock goes on after that)
        long time = locked.getLongExtra("mRunningTime", -1);
        // 5234 m shown in kilometres to two places is "5.23".
        assertEquals("5.23", text(lockScreen, R.id.statistics_distance));
        assertEquals(TimeUtil.getFormatedTimeHMS(time), text(lockScreen, R.id.time));
        // Pace uses the unrounded 5.234 km and the time in whole seconds.
        assertEquals(TimeUtil.getFormatedPaceTime(5.234, time / 1000), text(lockScreen, R.id.average_speed));
        controller.pause().stop().destroy();
    }

    /** A 5234 m treadmill run of 30 minutes, stored unfinished, reopened on the treadmill screen. */
    static ActivityController<RunningMachineActivity_> treadmillRun() {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setGender("MALE");
        user.setHeight(175);
        user.setWeight(70);
        FreshDb.open();
        Track run = new Track();
        // Begins 30 minutes (1,800,000 ms) ago, matching the simulated time set below.
        run.setBeginTime(System.currentTimeMillis() - 1800000);
        run.setMovingDistance(5234.0);
        run.setSimulateTime(1800000L);
        run.setConsumeCalorie(380.0);
        run.setStepNumber(6000);
        run.setPlace(PedometerManager.PLACE);
        // The recording status is what marks this row as the unfinished run the treadmill screen
        // can resume.
        run.setRecordStatus(RecordStatus.recording.getValue());
        TrackDb.getInstance().addTrack(run);
        Application app = RuntimeEnvironment.getApplication();
        StepService stepService = Robolectric.buildService(StepService.class).create().get();
        Intent bind = new Intent(app, StepService.class);
        // The treadmill screen's bindService for StepService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StepService.class), stepService.onBind(bind));
        // the treadmill screen as the main screen reopens it, going on with the stored run
        Intent treadmill = new Intent(app, RunningMachineActivity_.class).putExtra("resumeTrack", true);
        return Robolectric.buildActivity(RunningMachineActivity_.class, treadmill).setup();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
