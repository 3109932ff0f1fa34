/*
 * Opens the ranking screen from a group's detail and checks three things: the rank-link request,
 * the page address loaded into the WebView, and the JavaScript bridge that starts a runner's
 * profile. The group name comes from the detail loaded by RunGroupDetailActivityTest.open, so the
 * stubbed key must hold that name percent-encoded.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Group ranking page: the group's rank link is asked for the group and user, with the group's name
 * encoded; its page opens in the app's client mode, and the page's bridge opens a runner's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupRankingActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theRankingPageOpensInClientModeAndOpensARunner() throws Exception {
        // groupName is 晨跑团 as UTF-8 percent-encoding. The key also fixes device=app and envi=true,
        // so a request with other values finds no answer.
        backend.server.put("www.sample-run.example/api/v2/groups/g1/users/u1/rank/link?device=app&envi=true&groupName=%E6%99%A8%E8%B7%91%E5%9B%A2",
                "{\"url\":\"http://h5.sample-run.example/rank/index.html?g=g1\",\"title\":\"晨跑团排行\",\"shareUrl\":\"http://h5.sample-run.example/s/g1\"}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        detail.findViewById(R.id.runGroupRank).performClick();
        final RunGroupRankingActivity ranking = Robolectric.buildActivity(RunGroupRankingActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        final WebView page = (WebView) ranking.findViewById(R.id.webView);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The page loads only after the link answer arrives, so the address is polled
                // until one is set.
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        // The url from the link answer already has a query, so client=true is appended with &.
        assertEquals("http://h5.sample-run.example/rank/index.html?g=g1&client=true", shadowOf(page).getLastLoadedUrl());

        ((RunGroupRankingActivity.JsObject) shadowOf(page).getJavascriptInterface("jsObject")).jumpToPersonal("u2", "李雷", null);
        // jumpToPersonal with u2 starts the friends detail screen with u2 as userUUID. The name
        // and the null third argument are not checked.
        Intent runner = shadowOf(ranking).getNextStartedActivity();
        assertEquals(FriendsDetailActivity_.class.getName(), runner.getComponent().getClassName());
        assertEquals("u2", runner.getStringExtra("userUUID"));
    }
}
