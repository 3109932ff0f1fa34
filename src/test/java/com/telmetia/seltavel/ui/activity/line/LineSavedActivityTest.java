/*
 * Checks the saved routes list for user u1: a route with a best pace shows it as minutes and
 * seconds per km, a route without one shows 暂无评分, and tapping the first row starts
 * LineDetailActivity for that route. The test stubs one page of two routes, waits for their texts,
 * clicks position 0 and reads the next started intent.
 */
package com.telmetia.seltavel.ui.activity.line;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Saved routes: each route shows the user's best pace on it, or that it has no grade yet, and a
 * tapped route opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LineSavedActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void savedRoutesShowTheBestPaceAndOpenTheRoute() throws Exception {
        // bestPace 330 seconds is 5 minutes 30 seconds, shown as 5'30'' /km; the second route has
        // neither runId nor bestPace.
        backend.server.put("www.stride-api.example/api/v5/runline/fav/list/u1?page=1",
                "{\"content\":[{\"name\":\"西湖环线\",\"guid\":\"L1\",\"star\":4,\"runId\":\"r1\",\"bestPace\":330},"
                        + "{\"name\":\"白堤\",\"guid\":\"L2\",\"star\":2}],\"last\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineSavedActivity_.class).putExtra("userId", "u1");
        final LineSavedActivity saved = Robolectric.buildActivity(LineSavedActivity_.class, intent).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // All four texts are awaited together so both rows are bound before the click
                // below.
                return shown(saved).containsAll(Arrays.asList("西湖环线", "5'30'' /km", "白堤", "暂无评分"));
            }
        });
        ListView list = (ListView) saved.findViewById(R.id.listView);
        // No view is passed; position 0 selects the first route, whose guid is L1.
        list.performItemClick(null, 0, 0);

        Intent detail = shadowOf(saved).getNextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The route's guid is passed on as the lineId extra.
        assertEquals("L1", detail.getStringExtra("lineId"));
    }
}
