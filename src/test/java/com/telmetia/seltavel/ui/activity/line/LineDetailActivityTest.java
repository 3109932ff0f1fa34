/*
 * Checks the route detail screen for user u1 on route L1. The test stubs the user's result on the
 * route, the monthly ranking, the runners' list, the save endpoint, and the track and paces of the
 * user's run r1. It then waits, in order, for the texts, for two map markers, and for the save
 * count to become selected after save is clicked.
 */
package com.telmetia.seltavel.ui.activity.line;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Route detail: the user's own results on the route, the landlord and the runners' ranking with
 * their paces are shown, the map marks the start and end of the user's run on it, and saving the
 * route counts one more save.
 */
@RunWith(RobolectricTestRunner.class)
public class LineDetailActivityTest {

    /**
     * Shared prefix; the version segment differs per call, v5 for the route result and save, v3
     * for the rankings.
     */
    private static final String API = "www.stride-api.example/api";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theRoutesResultsAreShownAndSavingCountsOneMore() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // linePace 345 seconds is 5 minutes 45 seconds and appears as 5'45''; runId r1 is what the
        // track and paces URLs below are built from.
        backend.server.put(API + "/v5/runline/myrun/u1/line/L1",
                "{\"data\":{\"lineName\":\"西湖环线\",\"lineId\":\"L1\",\"lineDistance\":10.2,\"lineAtitude\":12,"
                        + "\"favByMe\":false,\"favCount\":3,\"lineRunCount\":4,\"lineRank\":2,\"linePace\":345,\"runId\":\"r1\"}}");
        backend.server.put(API + "/v3/users/runs/monthrank/runline/L1?page=1", "{\"content\":[{\"userName\":\"李雷\",\"runCount\":9}]}");
        backend.server.put(API + "/v3/users/runs/runline/L1?page=1",
                "{\"content\":[{\"userId\":\"u2\",\"userName\":\"王芳\",\"linePace\":301}],\"last\":true}");
        // Save answers with an empty object, so the count after saving cannot come from the
        // response.
        backend.server.put(API + "/v5/runline/fav/u1/line/L1", "{}");
        // the track of the user's run on the route, and no paces
        backend.server.put("www.api-service.example/api/v3/runs/r1/tracks",
                "{\"tracks\":[{\"latitude\":30.25,\"longitude\":120.15},{\"latitude\":30.26,\"longitude\":120.16}]}");
        // With an empty paces list the map only gets the track, whose start and end give the two
        // markers awaited below.
        backend.server.put("www.api-service.example/api/v2/users/u1/runs/r1/paces?page=0&pageSize=10000", "{\"content\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity.class)
                .putExtra("userId", "u1").putExtra("lineId", "L1");
        final LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class, intent).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The ranking's 5'01'' is linePace 301 seconds, and 3 is favCount before saving;
                // all come from separate requests, so they are awaited together.
                return shown(detail).containsAll(Arrays.asList("5'45''", "距离:10.2km", "李雷", "王芳", "5'01''", "3"));
            }
        });
        final AMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Checked after the texts, as the track request depends on the runId in the route
                // response.
                return map.getMapScreenMarkers().size() == 2;
            }
        });
        detail.findViewById(R.id.saveLayout).performClick();
        final TextView saveCount = (TextView) detail.findViewById(R.id.saveCount);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Selection of the count view marks the save as done, and the text is read only
                // after it.
                return saveCount.isSelected();
            }
        });
        // favCount 3 plus one save gives 4.
        assertEquals("4", saveCount.getText().toString());
    }
}
