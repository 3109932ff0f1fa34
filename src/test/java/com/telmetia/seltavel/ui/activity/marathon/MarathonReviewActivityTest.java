/*
 * Stubs the project list for marathon m1, opens the review activity for it and waits until one tag
 * per project is laid out. It then picks the fourth star, the second project and a finish time,
 * types a comment and confirms through the sure menu item. The body read back for the comments
 * path is checked field by field, tying each control on screen to one JSON field.
 */
package com.telmetia.seltavel.ui.activity.marathon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Reviewing a marathon: the stars are sent out of ten, the chosen project by its id and the finish
 * time in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MarathonReviewActivityTest {

    /**
     * Base path of the marathon; both the projects stub and the comments read-back hang off it.
     */
    private static final String API = "api.fitness-app.example/pro/api/v1/competitions/m1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theReviewIsPostedWithStarsProjectAndFinishTime() throws Exception {
        backend.server.put(API + "/projects",
                "{\"content\":[{\"projectId\":\"p1\",\"name\":\"全程\"},{\"projectId\":\"p2\",\"name\":\"半程\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarathonReviewActivity_.class)
                .putExtra("id", "m1").putExtra("name", "西湖马拉松");
        backend.refusePlainHttp();
        final MarathonReviewActivity review = Robolectric.buildActivity(MarathonReviewActivity_.class, intent).setup().get();
        final ViewGroup tags = (ViewGroup) review.findViewById(R.id.tagLayout);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Two projects in the stub give two children, so waiting on the count means the
                // tags exist before one is clicked.
                return tags.getChildCount() == 2;
            }
        });

        review.findViewById(R.id.star4).performClick();
        // Child 1 is the second project, so its id p2 is what the review should carry.
        tags.getChildAt(1).performClick();
        ((EditText) review.findViewById(R.id.hourEdt)).setText("3");
        ((EditText) review.findViewById(R.id.minuteEdt)).setText("05");
        ((EditText) review.findViewById(R.id.secondEdt)).setText("20");
        ((EditText) review.findViewById(R.id.descEdt)).setText("补给充足");
        review.onOptionsItemSelected(new RoboMenuItem(R.id.sure));

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // A non-null entry means the review has reached the comments path. The wait is
                // needed because the post may not be done when onOptionsItemSelected returns.
                return backend.server.get(API + "/comments") != null;
            }
        });
        JSONObject sent = new JSONObject(backend.server.get(API + "/comments"));
        // The fourth star is sent as 8, that is, stars counted out of ten in steps of two.
        assertEquals(8, sent.getInt("starLevel"));
        assertEquals("p2", sent.getString("projectId"));
        // A finish time of 3 h 05 min 20 s gives 3 × 3600 + 5 × 60 + 20 = 10800 + 300 + 20 = 11120
        // seconds; the leading zero in 05 does not change the sum.
        assertEquals(11120, sent.getLong("totalSeconds"));
        assertEquals("补给充足", sent.getString("content"));
    }
}
