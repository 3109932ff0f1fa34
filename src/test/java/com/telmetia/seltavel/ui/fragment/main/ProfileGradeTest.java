/*
 * Hosts ProfileFragment_ in a bare BaseActionBarActivity while the grade endpoint answers grade 3
 * plus two flags for the next grade's conditions. It then follows the medal click into
 * RunnerRankDescriptiveActivity_. Readiness is judged from the runnerGradeEntry held on the
 * UserQManager singleton rather than from the UI. Marked lines are told from unmarked ones only by
 * comparing their text colour with medal_color.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.RunnerGradeEntry;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.settings.RunnerRankDescriptiveActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The medal on the Mine tab opens the runner-grade explanation, which marks the grades reached and,
 * of the next grade, the conditions already met.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileGradeTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theGradeExplanationMarksTheGradesReachedAndTheNextGradesMetCondition() throws Exception {
        DbManager.getInstance().init();
        UserManager.getInstance().getUser().setUserUUID("u1");
        // a high runner who has clocked in enough for top, but not run far enough
        backend.server.put("www.api-host.example/api/v5/runner/grade/u1", "{\"grade\":3,\"nextClockCount\":true,\"nextDistance\":false}");
        final BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment_()).commitNow();
        // Waits until the singleton holds a parsed reply with nextClockCount true, so the grade
        // data is in place before the medal is clicked.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                RunnerGradeEntry grade = UserQManager.getInstance().runnerGradeEntry;
                return grade != null && grade.getNextClockCount();
            }
        });

        host.findViewById(R.id.runner_medal).performClick();
        // The explanation screen is built from the exact intent the medal started, so any extras
        // it carries reach the screen.
        Intent explain = shadowOf(host).getNextStartedActivity();
        RunnerRankDescriptiveActivity_ grades = Robolectric.buildActivity(RunnerRankDescriptiveActivity_.class, explain)
                .setup().get();
        int reached = host.getResources().getColor(R.color.medal_color);
        assertEquals(reached, color(grades, R.id.high_desc1));
        assertEquals(reached, color(grades, R.id.top_desc));
        assertNotEquals(reached, color(grades, R.id.top_desc1));
        assertNotEquals(reached, color(grades, R.id.elite_desc));
    }

    /**
     * Reads the current text colour of the view with this id; the view must be a TextView or the
     * cast throws.
     */
    private static int color(RunnerRankDescriptiveActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }
}
