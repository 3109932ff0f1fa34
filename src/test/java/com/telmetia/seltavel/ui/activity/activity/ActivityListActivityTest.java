/*
 * Lists the user's current activities grouped by month. The test switches the ActivityQManager
 * singleton to mine mode and serves a month list holding "2024-05" and that month's activities. It
 * builds ActivityListActivity_ with isMine and waits until the month list has an adapter and the
 * manager holds the month's response. It then checks the first month row and the one activity
 * nested in it. Destroying the activity must switch the singleton back out of mine mode.
 */
package com.telmetia.seltavel.ui.activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.ActivityQManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void myCurrentActivitiesAreListedByMonth() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        ActivityQManager.getInstance().setMine(true);
        backend.server.put("www.joggerapp.example/api/v2/users/u1/activitys/monthgroup?isPast=false",
                "{\"content\":[\"2024-05\"]}");
        // The scope query matches the month served just above, so this reply fills that month's
        // row.
        backend.server.put("www.joggerapp.example/api/v2/users/u1/activities/ACTIES_RECENTLY?scope=2024-05",
                "{\"content\":[{\"id\":\"a1\",\"groupId\":\"g1\",\"name\":\"城市夜跑\",\"startTime\":1715000000000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityListActivity_.class).putExtra("isMine", true);
        ActivityController<ActivityListActivity_> controller = Robolectric.buildActivity(ActivityListActivity_.class, intent).setup();
        ActivityListActivity list = controller.get();

        // the first page (current activities) comes first in the pager
        final ListView months = (ListView) list.findViewById(R.id.activity_list);
        // Both parts must hold: the month adapter exists, and the manager has stored the month's
        // activity response.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return months.getAdapter() != null
                        && ActivityQManager.getInstance().mPersonalActivityListChildResponse != null;
            }
        });
        assertEquals("2024-05", months.getAdapter().getItem(0));
        // getView builds the month row directly, and its nested list must hold the single served
        // activity.
        View month = months.getAdapter().getView(0, null, months);
        ListView activities = (ListView) month.findViewById(R.id.activitylist);
        assertEquals(1, activities.getAdapter().getCount());
        // 关闭后恢复全部活动模式
        controller.pause().stop().destroy();
        // The reset happens as the activity is destroyed, so later tests start in all-activities
        // mode.
        assertFalse(ActivityQManager.getInstance().isMine());
    }
}
