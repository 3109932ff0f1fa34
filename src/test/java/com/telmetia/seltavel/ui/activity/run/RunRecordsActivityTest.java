package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.FreshDb;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.event.EventRefreshRecordList;
import com.telmetia.seltavel.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The run history of this month (Mine > records) merges the runs kept on the phone with those on
 * the server, totals their distance for the month and for each day, and opens the run tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRecordsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void thisMonthTotalsLocalAndServerRunsAndOpensTheOneTapped() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        FreshDb.open();
        // both runs a minute after midnight today: one day, this month, whenever the test runs
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        final long now = today.getTimeInMillis();
        // a treadmill run not uploaded yet, in metres
        Track local = new Track();
        local.setBeginTime(now);
        local.setEndTime(now + 1000);
        local.setMovingDistance(5230.0);
        local.setSimulateTime(1800000L);
        local.setPlace(PedometerManager.PLACE);
        TrackDb.getInstance().addTrack(local);
        // an outdoor run on the server, in kilometres
        backend.server.put("www.api-service.example/api/v3/users/u1/runs?yearMonth=" + DateUtils.getFormatedDateYM(now)
                + "&page=0&pageSize=10000", "{\"content\":[{\"id\":\"r1\",\"runType\":\"RUNNING\",\"startAt\":" + (now + 2000)
                + ",\"endAt\":" + (now + 2000) + ",\"distance\":3.5,\"totalSeconds\":1260,\"totalCalories\":250.0}],\"last\":true}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunRecordsActivity_.class)
                .putExtra("userName", "韩梅梅").putExtra("userUUID", "u1").putExtra("userUrl", "");
        final RunRecordsActivity records = Robolectric.buildActivity(RunRecordsActivity_.class, intent).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // the month's total and the day's, each row in its own unit
                return shown(records).containsAll(Arrays.asList("总里程：8.73", DateUtils.getFormatedDayRi(now) + "总里程：8.73KM"));
            }
        });

        // the header is row 0, the local run row 1, the server run row 2
        ListView list = (ListView) records.runRecordsFragment.getView().findViewById(R.id.listview);
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(RunOutdoorDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("isFinishRun", true));
        assertEquals(1260000L, (long) ((Track) detail.getSerializableExtra("track")).getSimulateTime());
    }

    @Test
    public void anotherUsersMonthShowsEachServerRunOnceAfterAReload() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        final long now = System.currentTimeMillis();
        backend.server.put("www.api-service.example/api/v3/users/u2/runs?yearMonth=" + DateUtils.getFormatedDateYM(now)
                + "&page=0&pageSize=10000", "{\"content\":[{\"id\":\"r1\",\"runType\":\"RUNNING\",\"startAt\":" + now
                + ",\"endAt\":" + now + ",\"distance\":3.5,\"totalSeconds\":1260,\"totalCalories\":250.0}],\"last\":true}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunRecordsActivity_.class)
                .putExtra("userName", "李雷").putExtra("userUUID", "u2").putExtra("userUrl", "");
        final RunRecordsActivity records = Robolectric.buildActivity(RunRecordsActivity_.class, intent).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(records).contains("总里程：3.5");
            }
        });

        // an upload elsewhere in the app asks the shown month to reload; wait until its answer is in
        EventBus.getDefault().post(new EventRefreshRecordList());
        final Dialog loading = ShadowDialog.getLatestDialog();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return !loading.isShowing();
            }
        });

        assertEquals("总里程：3.5", ((TextView) records.runRecordsFragment.getView().findViewById(R.id.totalDistance)).getText().toString());
        // the header and the one run
        assertEquals(2, ((ListView) records.runRecordsFragment.getView().findViewById(R.id.listview)).getCount());
    }
}
