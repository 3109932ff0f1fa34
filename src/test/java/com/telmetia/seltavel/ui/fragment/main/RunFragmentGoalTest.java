/*
 * Hosts RunFragment while the goal endpoint first answers an hour goal. targetHour 7200 s and
 * total 5400 s show as 2 and 1.5 hours. The goal dialog is then used to pick a distance goal. The
 * post is detected when the backend's GOAL entry loses its "data" wrapper, because the posted body
 * replaces the stored reply. A distance reply is then served and awaited. text() calls shown()
 * first so the goal pages are laid out before reading.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The weekly goal on the Sport tab: the server's goal and this week's progress are shown (the
 * arc names the amount), and a goal picked in the goal dialog is posted to run_target.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFragmentGoalTest {

    /**
     * One key serves both roles: the reply the app reads and the body the app posts.
     */
    private static final String GOAL = "www.api-service.example/api/v2/users/run_target/u1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anHourGoalShowsInHoursAndAPickedDistanceGoalIsPosted() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // two hours a week, 1 h 30 min run so far
        backend.server.put(GOAL, "{\"data\":{\"type\":\"hour\",\"targetKm\":0,\"targetHour\":7200,\"total\":5400,"
                + "\"distances\":[0,0,0,0,0,0,0],\"seconds\":[1800,0,3600,0,0,0,0]}}");
        final BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RunFragment()).commitNow();
        // The reply's seconds array sums to 1800 + 3600 = 5400 s, which is 1.5 hours, matching
        // total.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "1.5".equals(text(host, R.id.dis));
            }
        });
        // 7200 s / 3600 = 2, shown as "2小时" in both the goal text and the week goal label.
        assertEquals("2小时", text(host, R.id.goalText));
        assertEquals("2小时", text(host, R.id.week_goal_tv));
        // once the arc's animation ends it names the week's completed amount
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // progressDesc is a field of the progress view read by reflection. The 3 s idle on the
        // main looper lets the arc's animation run to its end first.
        assertEquals("1.5小时", ReflectionHelpers.getField(host.findViewById(R.id.myactprogress), "progressDesc"));

        host.findViewById(R.id.weekgoal_rl).performClick();
        // Idling runs the pending transaction that shows the dialog fragment, so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("setWeekGoal");
        // the dialog opens on 10 km
        dialog.getDialog().findViewById(R.id.positive).performClick();
        // The label changes on the positive click itself, before any reply from the server.
        assertEquals("10 km", text(host, R.id.week_goal_tv));
        // Polls every 5 ms for up to 10 s until the stored value is no longer the served reply. If
        // time runs out, the parse and asserts below fail on the old reply.
        long deadline = System.currentTimeMillis() + 10000;
        while (backend.server.get(GOAL).contains("\"data\"") && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        JSONObject posted = new JSONObject(backend.server.get(GOAL));
        assertEquals("week", posted.getString("type"));
        assertEquals(10, posted.getInt("targetKm"));
        assertEquals(0, posted.getInt("targetHour"));
        // what the server then answers
        backend.server.put(GOAL, "{\"data\":{\"type\":\"distance\",\"targetKm\":10,\"targetHour\":0,\"total\":4.2,"
                + "\"distances\":[4.2,0,0,0,0,0,0],\"seconds\":[1500,0,0,0,0,0,0]}}");
        // dis showing 4.2 means the new reply was read, so goalText is checked only after it.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "4.2".equals(text(host, R.id.dis));
            }
        });
        assertEquals("10 km", text(host, R.id.goalText));
    }

    /**
     * Returns the text of the TextView with this id after laying the host out.
     */
    private static String text(BaseActionBarActivity host, int id) {
        // lays the goal pages out
        shown(host);
        return ((TextView) host.findViewById(id)).getText().toString();
    }
}
