/*
 * Lists the user's joined groups from the first page of the joined endpoint and opens one through
 * the detail action. It then rebuilds the screen with the stub server stopped and expects the same
 * groups from the cache. The group cache key is cleared first, so the offline pass can only show
 * what this run stored.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * All my groups: the list shows each group's member count and place (a fallback where none is
 * set), opens a group's detail, and comes back from the kept first page while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupGridActivityTest {

    /**
     * Only page 0 with page size 10 is stubbed, so a request for any other page finds no answer.
     */
    private static final String JOINED = "www.paceclub.example/api/v2/groups/joined?page=0&pageSize=10";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void myGroupsAreListedOpenedAndKeptForLater() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // 发现页也缓存第一页跑团，这里从空缓存开始
        SeltavelCache.get(RuntimeEnvironment.getApplication()).remove("group");
        backend.server.put(JOINED, "{\"content\":["
                + "{\"id\":\"g1\",\"name\":\"晨跑团\",\"memberAmount\":12,\"location\":\"杭州\",\"isCreator\":true},"
                + "{\"id\":\"g2\",\"name\":\"夜跑团\",\"memberAmount\":5,\"isCreator\":false}]}");
        final RunGroupGridActivity groups = Robolectric.setupActivity(RunGroupGridActivity_.class);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // g2 has no location, so 银河系-地球 is expected as its place.
                return shown(groups).containsAll(Arrays.asList("晨跑团", "成员 12 人", "杭州", "夜跑团", "成员 5 人", "银河系-地球"));
            }
        });

        ListView list = (ListView) groups.findViewById(R.id.group_list);
        // Clicks the second row (position 1, id 1), which is g2. The started intent is expected to
        // carry the detail action and the group id rather than an explicit class.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(groups).getNextStartedActivity();
        assertEquals("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO", detail.getAction());
        assertEquals("g2", detail.getStringExtra("groupID"));

        // With the server stopped, the second screen can only fill from what the first one kept.
        // The names are read right after setup, with no wait.
        backend.server.stop();
        RunGroupGridActivity again = Robolectric.setupActivity(RunGroupGridActivity_.class);
        assertTrue(shown(again).containsAll(Arrays.asList("晨跑团", "夜跑团")));
    }
}
