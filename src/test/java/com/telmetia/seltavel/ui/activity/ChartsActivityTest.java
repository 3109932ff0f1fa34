/*
 * Serves two months of run counts keyed by the first day of each month, opens the charts, switches
 * to the monthly view and waits for the summary label, then steps back one month. This month's
 * bars 3.2 + 0 + 5.155 = 8.355 are expected as "8.36KM", and last month's 10 + 2.5 as "12.5KM",
 * without a trailing zero.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/**
 * The mileage charts (run history > chart icon): the monthly chart totals the month's bars, and the
 * left arrow goes back to the month before, asked for by its first day.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theMonthChartTotalsItsBarsAndTheArrowGoesToTheMonthBefore() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        String thisMonth = first(month);
        // first always prints day 01, so only the year and month of the calendar matter here.
        month.add(Calendar.MONTH, -1);
        String lastMonth = first(month);
        String counts = "www.api-host.example/api/v2/users/u1/runcounts?scope=MONTH&from=";
        backend.server.put(counts + thisMonth, "{\"content\":[{\"distance\":3.2},{\"distance\":0},{\"distance\":5.155}]}");
        backend.server.put(counts + lastMonth, "{\"content\":[{\"distance\":10},{\"distance\":2.5}]}");

        final ChartsActivity charts = Robolectric.setupActivity(ChartsActivity_.class);
        charts.findViewById(R.id.month).performClick();
        await(charts, label(thisMonth) + "8.36KM");
        charts.findViewById(R.id.chart_left).performClick();
        await(charts, label(lastMonth) + "12.5KM");
    }

    private static String first(Calendar day) {
        // %<tm reuses the same argument for the month, and Locale.US keeps the digits ASCII so the
        // string matches the query key exactly.
        return String.format(Locale.US, "%tY-%<tm-01", day);
    }

    /** "2016.03总里程:" for "2016-03-01" */
    private static String label(String first) {
        return first.substring(0, 4) + "." + first.substring(5, 7) + "总里程:";
    }

    private static void await(final ChartsActivity charts, final String text) throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // type changes load after half a second
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return text.equals(((TextView) charts.findViewById(R.id.timeAndDis)).getText().toString());
            }
        });
    }
}
