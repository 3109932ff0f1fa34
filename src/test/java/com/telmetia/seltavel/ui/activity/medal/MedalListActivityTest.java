/*
 * Stubs one earned and one unearned medal for user u1, starts the medal list and waits until both
 * section headers and both medal names show. It then clicks the earned medal's image in the grid
 * and builds the detail from the intent that click started. The detail's name and formatted earned
 * day are checked against the stub.
 */
package com.telmetia.seltavel.ui.activity.medal;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Medals: earned and not-yet-earned medals are listed under their headers, and an earned medal
 * opens its detail with the day it was earned.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anEarnedMedalOpensWithTheDayItWasEarned() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // The earned time is built in the default time zone at midday and sent as epoch
        // milliseconds, so the day shown on the detail is the Calendar's day.
        Calendar earned = Calendar.getInstance();
        earned.set(2026, Calendar.MARCH, 5, 12, 0);
        backend.server.put("www.api-host.example/api/v5/runner/medal/v2/u1",
                "{\"getList\":[{\"medalName\":\"首次10公里\",\"medalCode\":7,\"medalTime\":" + earned.getTimeInMillis() + "}],"
                        + "\"notgetList\":[{\"medalName\":\"全程马拉松\",\"medalCode\":9}]}");
        final MedalListActivity list = Robolectric.setupActivity(MedalListActivity.class);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(list).containsAll(Arrays.asList("已获得", "首次10公里", "未获得", "全程马拉松"));
            }
        });
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_medal_list);
        // Position 0 holds the earned header, so layout position 1 is the earned medal itself.
        grid.findViewHolderForLayoutPosition(1).itemView.findViewById(R.id.iv_item_medal).performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        MedalDetailActivity medal = Robolectric.buildActivity(MedalDetailActivity.class, detail).setup().get();
        assertEquals("首次10公里", ((TextView) medal.findViewById(R.id.tv_medal_show_name)).getText().toString());
        // The epoch milliseconds come back as the year, a two-digit month and a two-digit day,
        // followed by the earned marker and framed by dashes.
        assertEquals("- 2026年03月05日获得 -", ((TextView) medal.findViewById(R.id.tv_medal_show_time)).getText().toString());
    }
}
