/*
 * Serves seven best records and one run, then opens the personal-best screen for the user's own
 * UUID. The test waits until the records render and checks that a record with an empty value shows
 * as not done. It also checks that the 5 km row shows its record's date. Tapping that row should
 * fetch the run and start the indoor detail screen with a Track built from the run reply.
 */
package com.telmetia.seltavel.ui.activity;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Personal bests (Mine > best record): seven records in a fixed order, the ones never run shown
 * as not done; tapping one of the user's own opens the run behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalBestActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Base time in milliseconds. Record i gets DAY plus i days, so each record can be told apart
     * by its date.
     */
    private static final long DAY = 1457136000000L;

    @Test
    public void recordsShowInOrderAndTheFiveKmRowOpensItsRun() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        StringBuilder json = new StringBuilder("{\"content\":[");
        String[] values = {"21.1km", "02:05:00", "05'10\"", "00:24:30", "00:52:00", "", ""};
        for (int i = 0; i < 7; i++) {
            // The comma is skipped for i == 0 so the array stays valid JSON. For i = 3 this
            // appends {"resultValue":"00:24:30","runTime":DAY+3*86400000,"runId":"run3"}.
            json.append(i == 0 ? "" : ",").append("{\"resultValue\":\"").append(values[i].replace("\"", "\\\""))
                    .append("\",\"runTime\":").append(DAY + i * 86400000L).append(",\"runId\":\"run").append(i).append("\"}");
        }
        backend.server.put("www.api-host.example/api/v3/users/u1/runs/results", json.append("]}").toString());
        // Only run3 is served, the run behind the 5 km record at index 3. Its totalSeconds and
        // stepNumber are checked on the Track at the end.
        backend.server.put("www.api-service.example/api/v3/users/u1/runs/run3",
                "{\"id\":\"run3\",\"runType\":\"PEDOMETER\",\"startAt\":" + DAY + ",\"distance\":5.0,"
                        + "\"totalSeconds\":1470,\"totalCalories\":350.0,\"stepNumber\":6000}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalBestActivity_.class)
                .putExtra("userName", "韩梅梅").putExtra("userUUID", "u1").putExtra("userUrl", "");
        final PersonalBestActivity best = Robolectric.buildActivity(PersonalBestActivity_.class, intent).setup().get();
        // Polls for the index-3 value, which shows that the record list has rendered.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(best).contains("00:24:30");
            }
        });
        assertEquals("未完成", best.marathon_fastest_run_allway_value.getText().toString());
        // The 5 km date comes from record 3's runTime, DAY + 3 days, formatted the same way the
        // screen formats it.
        assertEquals(DateUtils.getFormatedDateYMD(DAY + 3 * 86400000L), best.fastest_run_5_time.getText().toString());

        // Tapping the row fetches run3 before the detail screen starts, so the test waits for the
        // started intent.
        best.findViewById(R.id.fiveKmSeconds).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(best).peekNextStartedActivity() != null;
            }
        });
        Intent detail = shadowOf(best).getNextStartedActivity();
        assertEquals(RunIndoorDetailActivity_.class.getName(), detail.getComponent().getClassName());
        Track track = (Track) detail.getSerializableExtra("track");
        // totalSeconds 1470 becomes 1470000 in simulateTime, which is seconds times 1000.
        assertEquals(1470000L, (long) track.getSimulateTime());
        assertEquals(6000, (int) track.getStepNumber());
    }
}
