/*
 * Stores finished treadmill tracks for user u1 in a fresh database and opens each one on the
 * indoor detail activity with the extras RunRecordsFragment passes. The first test reads the
 * figures on screen, uploads with a typed comment, waits for the upload button to go away, then
 * checks the posted JSON and that the stored track is gone. The second confirms the calibration
 * dialog without changes and checks the uploaded distance.
 */
package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.FreshDb;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A treadmill run kept on the phone, opened from the history as RunRecordsFragment opens it: its
 * figures in km, and the upload with the typed comment, after which the local copy is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RunIndoorDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aLocalTreadmillRunIsShownInKmAndUploadedWithItsComment() throws Exception {
        // 5234 m over 1800000 ms is 5.234 km in 1800 s.
        long id = storeTreadmillRun(1457137800000L, 5234.0, 1800000L, 320.0, 6000);
        final RunIndoorDetailActivity detail = open(id);
        // The pace is 1800 s over 5.234 km, about 343.9 s per km, shown as 5'44''/km; the distance
        // shows with two decimals as 5.23km.
        List<String> texts = shown(detail);
        // 1800 s over 5.234 km
        assertTrue(texts.toString(), texts.contains("5.23km") && texts.contains("5'44''/km") && texts.contains("6000"));

        ((EditText) detail.findViewById(R.id.inputEdt)).setText("雨中慢跑");
        // The upload button turning GONE is the completion signal waited on below.
        detail.findViewById(R.id.upload).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return detail.findViewById(R.id.upload).getVisibility() == View.GONE;
            }
        });
        JSONObject posted = new JSONObject(backend.server.get("www.api-service.example/api/v3/runs"));
        // The posted distance is the two-decimal km value, 5.23, and totalSeconds is the 1800000
        // ms converted to seconds.
        assertEquals(5.23, posted.getDouble("distance"), 1e-9);
        assertEquals(1800, posted.getInt("totalSeconds"));
        assertEquals(6000, posted.getInt("stepNumber"));
        assertEquals("雨中慢跑", posted.getString("comment"));
        // After the upload, the track is deleted from the local database while the page still
        // shows the run.
        assertNull(TrackDb.getInstance().queryById(id));
        assertTrue(shown(detail).contains("5.23km"));
    }

    @Test
    public void calibratingWithoutTurningTheWheelsUploadsTheSameDistance() throws Exception {
        final RunIndoorDetailActivity detail = open(storeTreadmillRun(1457136600000L, 1150.0, 600000L, 70.0, 1400));
        // The nav icon opens the dialog tagged calibration; idling the main looper lets the
        // fragment transaction run before the lookup.
        detail.findViewById(R.id.icon_nav_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment calibration = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("calibration");
        // Confirming without turning the wheels keeps the stored distance, so 1150 m is posted as
        // 1.15 km.
        calibration.getDialog().findViewById(R.id.positive).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Waits until any run body has been posted, because this flow has no on-screen
                // change to watch for.
                return backend.server.get("www.api-service.example/api/v3/runs") != null;
            }
        });
        assertEquals(1.15, new JSONObject(backend.server.get("www.api-service.example/api/v3/runs")).getDouble("distance"), 1e-9);
    }

    /** A finished treadmill run of the user u1, stored on the phone; returns its id. */
    private static long storeTreadmillRun(long end, double metres, long millis, double calories, int steps) {
        // Sets the current user to u1 and opens a fresh database on each call, before the track is
        // stored.
        UserManager.getInstance().getUser().setUserUUID("u1");
        FreshDb.open();
        Track stored = new Track();
        // Every stored run has the same begin time; only the end, the distance in metres, the time
        // in ms, the calories and the steps vary between calls.
        stored.setBeginTime(1457136000000L);
        stored.setEndTime(end);
        stored.setMovingDistance(metres);
        stored.setSimulateTime(millis);
        stored.setConsumeCalorie(calories);
        stored.setStepNumber(steps);
        stored.setPlace(PedometerManager.PLACE);
        return TrackDb.getInstance().addTrack(stored);
    }

    /** The run's detail page, opened as RunRecordsFragment opens a local run. */
    private static RunIndoorDetailActivity open(long id) {
        // The track extra is the copy read back from the database by id. isFinishRun true and
        // isOutDoor false are the extras used for a finished local treadmill run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunIndoorDetailActivity_.class)
                .putExtra("userName", "韩梅梅").putExtra("userUUID", "u1").putExtra("userUrl", "")
                .putExtra("track", TrackDb.getInstance().queryById(id))
                .putExtra("isFinishRun", true).putExtra("isOutDoor", false);
        return Robolectric.buildActivity(RunIndoorDetailActivity_.class, intent).setup().get();
    }
}
