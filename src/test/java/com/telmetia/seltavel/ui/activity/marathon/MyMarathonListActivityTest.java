/*
 * Sets the current user's id so that the stubbed statistics and competitions paths under that id
 * are the ones requested. It then starts the list and waits until the yearly summary figures, the
 * section title and the wanted marathon's row all show.
 */
package com.telmetia.seltavel.ui.activity.marathon;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;

import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * My marathons: the header sums up the year (distance rounded, best time in hours/minutes/seconds,
 * counts) and the list shows the marathons the user wants to run under their section title.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMarathonListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theYearsStatisticsAndWantedMarathonsAreShown() throws Exception {
        // The user id is part of both stubbed paths, so it must be set before the activity starts.
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("api.fitness-app.example/pro/api/v1/users/u1/competitions/statistics",
                "{\"wantJoinCount\":1,\"commentCount\":2,\"totalDistance\":42.19512,\"minTotalSeconds\":12605}");
        backend.server.put("api.fitness-app.example/pro/api/v1/users/u1/competitions",
                "{\"wantJoinContent\":[{\"id\":\"m1\",\"name\":\"西湖马拉松\",\"location\":\"杭州\",\"state\":2,\"wantJoinCount\":7}]}");
        final MyMarathonListActivity activity = Robolectric.setupActivity(MyMarathonListActivity_.class);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The distance 42.19512 shows as 42.1951, with four decimals. The 12605 s splits
                // into 3 h (10800), 30 min (1800) and 5 s. commentCount 2 and wantJoinCount 1
                // appear as 2场 and 1场, and the marathon's own count 7 shows on its row.
                return shown(activity).containsAll(Arrays.asList("42.1951公里", "3小时30分5秒", "2场", "1场",
                        "想跑的马拉松", "西湖马拉松", "7"));
            }
        });
    }
}
