/*
 * Stubs the first page of upcoming broadcasts with one forecast, starts the forecast list and
 * waits until that forecast's row text appears. It then clicks the row's banner and builds the
 * detail activity from the intent that click started. The detail is checked for the name, intro
 * and content of the same stubbed entry, so both screens are fed by it.
 */
package com.telmetia.seltavel.ui.activity.live;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Upcoming broadcasts (Live tab 'more'): each forecast shows when it runs, from its start day and
 * time to its end time, and its banner opens the forecast's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AllLiveForecastActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aForecastShowsItsTimesAndOpensItsDetail() throws Exception {
        backend.server.put("api.fitness-app.example/seltavel-run/v1/broadcast/advance?page=1",
                "{\"data\":[{\"type\":\"预告\",\"name\":\"李雷\",\"intro\":\"西湖晨跑直播\",\"content\":\"边跑边聊配速\","
                        + "\"startTime\":\"2026-03-05 07:30:00\",\"endTime\":\"2026-03-05 09:00:00\"}]}");
        backend.refusePlainHttp();
        final AllLiveForecastActivity forecasts = Robolectric.setupActivity(AllLiveForecastActivity_.class);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The start and end fall on the same day, at 07:30 and 09:00. They become one time
                // line: the start's month and day, the start's hour and minute, then only the
                // end's hour and minute. Year and seconds are dropped.
                return shown(forecasts).containsAll(Arrays.asList("时间：03月05日 07:30--09:00", "李雷", "西湖晨跑直播"));
            }
        });

        ListView list = (ListView) forecasts.findViewById(R.id.forecast_list);
        list.getChildAt(0).findViewById(R.id.live_forecast_banner).performClick();
        // getNextStartedActivity hands over the intent the banner click started, so the detail
        // gets the extras the list put on it.
        LiveForecastDetailActivity detail = Robolectric.buildActivity(LiveForecastDetailActivity_.class,
                shadowOf(forecasts).getNextStartedActivity()).setup().get();
        assertTrue(shown(detail).containsAll(Arrays.asList("李雷", "西湖晨跑直播", "边跑边聊配速")));
    }
}
