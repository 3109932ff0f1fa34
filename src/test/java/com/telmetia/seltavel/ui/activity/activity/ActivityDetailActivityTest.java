/*
 * Opens a run group screen through RunGroupDetailActivityTest.open and checks two web pages. The
 * create button starts the activity screen, whose WebView must load add.html with the group id,
 * the token and the client flag. The test then moves the pager to its second page and waits until
 * the activity list holds the one served row. Clicking that row must open index.html with the
 * activity id added.
 */
package com.telmetia.seltavel.ui.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Group activities: a member's "create activity" opens the group's activity form page for the
 * group and user, and a row of the group's activity tab opens that activity's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

    /**
     * Common prefix of both expected page URLs.
     */
    private static final String PAGES = "https://static.activity-host.example/static/activity/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theFormAndAnActivityOpenTheirPagesForTheGroup() throws Exception {
        UserManager.getInstance().getUser().setUserNumber("N1");
        // The reply is keyed on the full path, including the query page=0&pageSize=6.
        backend.server.put("www.joggerapp.example/api/v2/groups/g1/activities?page=0&pageSize=6",
                "{\"content\":[{\"id\":\"a1\",\"groupId\":\"g1\",\"name\":\"周六西湖夜跑\",\"startTime\":0}]}");
        RunGroupDetailActivity group = RunGroupDetailActivityTest.open(backend);

        group.findViewById(R.id.runGroupASet).performClick();
        ActivityDetailActivity form = Robolectric.buildActivity(ActivityDetailActivity_.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        assertEquals(PAGES + "add.html?groupUUID=g1&token=u1&client=true",
                shadowOf((WebView) form.findViewById(R.id.webView)).getLastLoadedUrl());

        ((ViewPager) group.findViewById(R.id.runGroupDOAViewPager)).setCurrentItem(1);
        // The second child of the pager is taken as the activity tab's page, and its list is
        // looked up inside it.
        final ListView activities = (ListView) ((ViewPager) group.findViewById(R.id.runGroupDOAViewPager)).getChildAt(1)
                .findViewById(R.id.runGroupDOAList);
        // The list fills only after the served reply arrives, so the test waits for exactly one
        // row.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return activities.getAdapter().getCount() == 1;
            }
        });
        // performItemClick with a null view and id 0 runs the list's item listener for position 0,
        // the served activity a1.
        activities.performItemClick(null, 0, 0);
        Intent open = shadowOf(group).getNextStartedActivity();
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity_.class, open).setup().get();
        assertEquals(PAGES + "index.html?groupUUID=g1&activityId=a1&token=u1&client=true",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
