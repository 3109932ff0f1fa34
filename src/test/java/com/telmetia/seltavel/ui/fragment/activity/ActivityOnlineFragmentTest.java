/*
 * Hosts ActivityOnlineFragment_ in a plain activity through showOnline and feeds it canned lists
 * of online activities. One test checks the intent and web URL for a tapped activity. Another
 * opens and closes the profile's activity list first, then expects the full list. A third seeds an
 * empty cached list and expects the server's row only once. reset runs after each test and clears
 * the mine flag and the activityOnline cache entry, both held outside the test, so tests don't see
 * each other's state.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.activity.ActivityListActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.main.ProfileFragment_;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Online activities (Activities tab, second page): a tapped activity opens its page for the user's
 * number, with a share text made of its dates and place; after Mine → 我的活动 was opened and
 * closed the page lists all online activities again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOnlineFragmentTest {

    /**
     * Supplies backend.server for the canned replies.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aTappedActivityOpensItsPageForTheUser() throws Exception {
        // The user number N1 is what ends up as the userId query parameter on the loaded page.
        UserManager.getInstance().getUser().setUserUUID("u1");
        UserManager.getInstance().getUser().setUserNumber("N1");
        // Only date, hour and minute are set; the share text uses just the start and end days.
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.MARCH, 5, 8, 0);
        Calendar end = Calendar.getInstance();
        end.set(2026, Calendar.MARCH, 6, 18, 0);
        // Field names are spelt as the server sends them (adress, activityLable). last true marks
        // this as the only page.
        backend.server.put("www.joggerapp.example/api/v2/onlineactivitys",
                "{\"content\":[{\"id\":\"a1\",\"headName\":\"城市夜跑\",\"adress\":\"杭州\",\"activityState\":\"ACTIVITY_STARTED_SIGN_UP\",\"activityLable\":\"ACTIVITY\",\"activityUrl\":\"http://act.example/night\","
                        + "\"startTime\":" + start.getTimeInMillis() + ",\"endTime\":" + end.getTimeInMillis() + "}],\"last\":true}");
        FragmentActivity host = showOnline();

        ((ListView) host.findViewById(R.id.activity_list)).performItemClick(null, 0, 0);
        // The tapped row's intent carries shareText built from the dotted start and end days and
        // the address.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("时间：2026.03.05 - 2026.03.06，地点：杭州", open.getStringExtra("shareText"));
        ActivityDetailActivity_ detail = Robolectric.buildActivity(ActivityDetailActivity_.class, open).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The detail screen appends userId with the user number and client=android to the
        // activity's URL.
        assertEquals("http://act.example/night?userId=N1&client=android", shadowOf(page).getLastLoadedUrl());
    }

    // 恢复我的活动模式，去掉这里缓存的全部活动
    @After
    public void reset() {
        // Turns the shared mine mode back off so the next test's fragment lists all activities.
        ActivityQManager.getInstance().setMine(false);
        // Removes the cached list so the next test's fragment starts from whatever that test
        // seeds.
        SeltavelCache.get(MainApplication.getInstance()).remove("activityOnline");
    }

    @Test
    public void allActivitiesAreListedAfterMyActivitiesWasClosed() throws Exception {
        DbManager.getInstance().init();
        UserManager.getInstance().getUser().setUserUUID("u1");
        // The profile screen's user info reply for u1.
        backend.server.put("www.api-host.example/api/v2/users/userinfo/u1", "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"icon\":\"\",\"gender\":\"FEMALE\",\"runMiles\":120,"
                + "\"totalTime\":0,\"totalCalories\":0,\"joinedGroupCount\":0,\"totalRunCount\":0,\"age\":28}");
        backend.server.put("www.joggerapp.example/api/v2/onlineactivitys",
                "{\"content\":[{\"id\":\"a1\",\"headName\":\"城市夜跑\",\"activityState\":\"ACTIVITY_STARTED_SIGN_UP\",\"activityLable\":\"ACTIVITY\"}],\"last\":true}");
        BaseActionBarActivity mine = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment_()).commitNow();
        // The activity entry on the profile starts ActivityListActivity_. It is run through to
        // destroy, and the test then passes only if showOnline's wait finds the server's row
        // again.
        mine.findViewById(R.id.activityLayout).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        Robolectric.buildActivity(ActivityListActivity_.class, open).setup().pause().stop().destroy();

        showOnline();
    }

    @Test
    public void anEmptyCachedListGivesTheServersRowsOnce() throws Exception {
        // Seeds an empty cached page, so the fragment has a cached list and a server reply to
        // reconcile.
        SeltavelCache.get(MainApplication.getInstance()).put("activityOnline", new JSONObject("{\"content\":[],\"last\":true}"));
        backend.server.put("www.joggerapp.example/api/v2/onlineactivitys",
                "{\"content\":[{\"id\":\"a1\",\"headName\":\"城市夜跑\",\"activityState\":\"ACTIVITY_STARTED_SIGN_UP\",\"activityLable\":\"ACTIVITY\"}],\"last\":true}");
        FragmentActivity host = showOnline();
        // time for a second request for page 0 to be answered
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            // Idles the main looper for about a second in 5 ms steps, so a late reply for page 0
            // has time to arrive and be added.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView rows = (ListView) host.findViewById(R.id.activity_list);
        // Footer views are left out of the count, so exactly one remaining row means the server's
        // row was not added twice.
        assertEquals(1, rows.getCount() - rows.getFooterViewsCount());
    }

    /** The online page in a plain activity, once it lists the server's 城市夜跑. */
    private static FragmentActivity showOnline() throws InterruptedException {
        // commitNow adds the fragment synchronously, then the wait holds until the server's row
        // text is shown.
        final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivityOnlineFragment_()).commitNow();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(host).contains("城市夜跑");
            }
        });
        return host;
    }
}
