/*
 * Stores a track still in recording status at the treadmill place, opens the main activity, and
 * takes started intents until one names the treadmill screen with resumeTrack set. It then lets
 * bindService reach a StepService built by Robolectric, builds the treadmill screen from that
 * intent, and checks that steps, distance and clock continue from the stored track.
 */
package com.telmetia.seltavel.ui.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * A treadmill run cut off by a crash: the main screen reopens the treadmill screen, which goes on
 * from the steps, distance and time stored for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeRunTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anUnfinishedTreadmillRunIsReopenedWithItsStoredSteps() throws Exception {
        // From here on, AsyncTasks run on the calling thread, so work they start finishes before
        // the next line.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // Loads the server's logged-in state from the examples/logged-in directory.
        backend.server.load(new File("examples/logged-in"));
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setGender("MALE");
        user.setHeight(175);
        user.setWeight(70);
        FreshDb.open();
        Track cut = new Track();
        // The begin time is ten minutes ago, but the stored run time is 300000 ms, five minutes;
        // the clock check expects the five minutes.
        cut.setBeginTime(System.currentTimeMillis() - 600000);
        cut.setMovingDistance(630.0);
        cut.setSimulateTime(300000L);
        cut.setConsumeCalorie(45.0);
        cut.setStepNumber(600);
        cut.setPlace(PedometerManager.PLACE);
        // The recording status is what leaves the run unfinished, which is the case the main
        // screen reopens.
        cut.setRecordStatus(RecordStatus.recording.getValue());
        TrackDb.getInstance().addTrack(cut);

        MainSeltavelActivity_ main = Robolectric.buildActivity(MainSeltavelActivity_.class).setup().get();
        Intent resume;
        // Skips other started intents until the one for the treadmill screen. If none comes,
        // getNextStartedActivity returns null and resume.getComponent() throws.
        do {
            resume = shadowOf(main).getNextStartedActivity();
        } while (!RunningMachineActivity_.class.getName().equals(resume.getComponent().getClassName()));
        assertTrue(resume.getBooleanExtra("resumeTrack", false));

        Application app = RuntimeEnvironment.getApplication();
        // A bind to StepService is answered with this service instance's binder, so the treadmill
        // screen's bindService reaches it.
        StepService stepService = Robolectric.buildService(StepService.class).create().get();
        Intent bind = new Intent(app, StepService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StepService.class), stepService.onBind(bind));
        ActivityController<RunningMachineActivity_> controller = Robolectric.buildActivity(RunningMachineActivity_.class, resume).setup();
        RunningMachineActivity_ running = controller.get();
        // Draining the main looper lets posted UI updates land before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600", text(running, R.id.step));
        // 630.0 m is expected as 0.63, the distance in km with two decimals.
        assertEquals("0.63", text(running, R.id.statistics_distance));
        // the clock goes on from five minutes
        assertTrue(text(running, R.id.time), text(running, R.id.time).startsWith("00:05:0"));
        controller.pause().stop().destroy();
    }

    private static String text(RunningMachineActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
