/*
 * Hosts MarathonListFragment_ in a plain activity with canned banner and per-month competition
 * replies. It waits for the list, then taps calendar cells through tapDay and checks which
 * marathon names stay visible. The second test taps a day this month, switches month with the
 * arrow button, and taps a day there.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * The marathon calendar (Activities tab, first page): this month's marathons are counted and
 * listed, tapping a day in the calendar keeps only the marathons starting that day, and the
 * server's banners fill the pager at its top.
 */
@RunWith(RobolectricTestRunner.class)
public class MarathonListFragmentTest {

    /**
     * Supplies backend.server for the banner and competition replies.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Noon on the given day of the current month, far enough from midnight that the timestamp
     * stays in that day.
     */
    private static long dayOfThisMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    /** Taps the given day of the given month of this year in the fragment's calendar. */
    private static void tapDay(MarathonListFragment fragment, int month, int day) {
        // Each month's day grid is found in calendarViewPager by the view id month - 1, with month
        // counted from 1.
        GridView days = (GridView) fragment.calendarViewPager.findViewById(month - 1);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.MONTH, month - 1);
        // The grid starts on Sunday, so blank leading cells equal the first's weekday minus
        // SUNDAY. If the 1st is a Wednesday (4), day 10 is cell 4 - 1 + 10 - 1 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // The computed cell is passed as both position and id.
        days.performItemClick(null, cell, cell);
    }

    @Test
    public void theServersBannersAndADayTappedInTheCalendarKeepThatDaysMarathons() throws Exception {
        // Used as a 1-based month both in the query string and by tapDay.
        int month = Util.getSysMonth();
        // Two banners, which the wait below checks as a pager count of 2.
        backend.server.put("api.fitness-app.example/pro/api/v1/banners/competitions",
                "{\"content\":[{\"id\":\"b1\",\"headImage\":\"http://img.example/b1.png\"},{\"id\":\"b2\",\"headImage\":\"http://img.example/b2.png\"}]}");
        // This month's marathons start on the 3rd and the 10th, so tapping the 10th keeps only the
        // second.
        backend.server.put("api.fitness-app.example/pro/api/v1/competitions?year=" + Util.getSysYear() + "&month=" + month,
                "{\"content\":[{\"id\":\"m1\",\"name\":\"西湖马拉松\",\"startTime\":" + dayOfThisMonth(3) + "},"
                        + "{\"id\":\"m2\",\"name\":\"钱塘江半程马拉松\",\"startTime\":" + dayOfThisMonth(10) + "}],\"last\":true}");
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final MarathonListFragment fragment = new MarathonListFragment_();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The list, the two banners and the count text all load separately, so all three are
        // awaited together.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(activity).contains("钱塘江半程马拉松")
                        && fragment.viewPagerAdapter != null && fragment.viewPagerAdapter.getCount() == 2
                        && "共2场赛事".equals(((TextView) activity.findViewById(R.id.numView)).getText().toString());
            }
        });
        tapDay(fragment, month, 10);

        List<String> texts = shown(activity);
        assertTrue(texts.contains("钱塘江半程马拉松"));
        assertFalse(texts.contains("西湖马拉松"));
    }

    @Test
    public void aDayTappedInAnotherMonthAfterOneInThisMonthKeepsThatDaysMarathons() throws Exception {
        int month = Util.getSysMonth();
        // Usually the previous month, but February when this is January, so the other month stays
        // in the year the query uses.
        int other = month == 1 ? 2 : month - 1;
        Calendar c = Calendar.getInstance();
        // The other month's 10th at noon for the first marathon; the same Calendar is then moved
        // to the 20th for the second.
        c.set(Util.getSysYear(), other - 1, 10, 12, 0);
        long otherTenth = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_MONTH, 20);
        backend.server.put("api.fitness-app.example/pro/api/v1/competitions?year=" + Util.getSysYear() + "&month=" + month,
                "{\"content\":[{\"id\":\"m1\",\"name\":\"西湖马拉松\",\"startTime\":" + dayOfThisMonth(3) + "},"
                        + "{\"id\":\"m2\",\"name\":\"钱塘江半程马拉松\",\"startTime\":" + dayOfThisMonth(10) + "}],\"last\":true}");
        // The other month's reply is asked for only once the arrow moves the calendar there.
        backend.server.put("api.fitness-app.example/pro/api/v1/competitions?year=" + Util.getSysYear() + "&month=" + other,
                "{\"content\":[{\"id\":\"m3\",\"name\":\"千岛湖马拉松\",\"startTime\":" + otherTenth + "},"
                        + "{\"id\":\"m4\",\"name\":\"太湖马拉松\",\"startTime\":" + c.getTimeInMillis() + "}],\"last\":true}");
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final MarathonListFragment fragment = new MarathonListFragment_();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(activity).contains("钱塘江半程马拉松");
            }
        });
        tapDay(fragment, month, 10);

        // In January the other month is February, reached with the next arrow; otherwise the
        // previous arrow is used.
        activity.findViewById(month == 1 ? R.id.nextMonth : R.id.prevMonth).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(activity).contains("太湖马拉松");
            }
        });
        // Tapping the 10th of the other month after tapping this month's 10th must keep only that
        // month's marathon on the 10th.
        tapDay(fragment, other, 10);

        List<String> texts = shown(activity);
        assertTrue(texts.contains("千岛湖马拉松"));
        assertFalse(texts.contains("太湖马拉松"));
    }
}
