/*
 * Opens the clock-in home and checks how the header and the ranking list are built from the
 * ranking response. The existence of a current task and its target decide which ranking URL is
 * asked for. With a 50 km target the query is start=50&end=100; with no task it has no range. The
 * second test sets a goal from the header and checks that reloading the ranking replaces the list
 * rather than adding to it.
 */
package com.telmetia.seltavel.ui.activity.sign;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Clock-in home: with a 50 km goal this month the ranking is asked for the 50-100 km range, the
 * header shows the user's distance, share of the goal and rank, and liking a runner raises the
 * runner's count once.
 */
@RunWith(RobolectricTestRunner.class)
public class SignMainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theRankingFollowsTheGoalAndALikeCountsOnce() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        UserManager.getInstance().getUser().setName("韩梅梅");
        // An existing task with target 50 means the ranking below is asked for with the 50-100
        // range.
        backend.server.put("www.sportsapp.example/api/v3/users/u1/clockTasks/currentExisted", "{\"existed\":true,\"target_distance\":50}");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 that gives the month as the URL needs it.
        backend.server.put("www.sportsapp.example/api/v3/runs/clock/ranking/my/u1/" + now.get(Calendar.YEAR) + "/"
                + (now.get(Calendar.MONTH) + 1) + "?start=50&end=100&page=1",
                "{\"total\":120,\"myCount\":9,\"myRank\":3,\"myTarget\":50,\"myDistance\":37.456,\"totalDistance\":1234.567,"
                + "\"page\":{\"content\":["
                + "{\"taskId\":\"t2\",\"name\":\"李雷\",\"runCount\":12,\"totalDistance\":80.5,\"targetDistance\":60,\"likeCount\":5,\"likeCountByMe\":0},"
                + "{\"taskId\":\"t3\",\"name\":\"王芳\",\"runCount\":10,\"totalDistance\":60.0,\"targetDistance\":60,\"likeCount\":150,\"likeCountByMe\":1},"
                + "{\"taskId\":\"t1\",\"name\":\"韩梅梅\",\"runCount\":9,\"totalDistance\":37.456,\"targetDistance\":50,\"likeCount\":0,\"likeCountByMe\":0},"
                + "{\"taskId\":\"t4\",\"name\":\"赵强\",\"runCount\":0,\"totalDistance\":0,\"targetDistance\":80,\"likeCount\":0,\"likeCountByMe\":0}]}}");
        // 发现页的打卡入口
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignMainActivity_.class).putExtra("userID", "u1").putExtra("count", 36);
        // The intent carries the same userID and a count extra, as the entry point on the
        // discovery page does.
        final SignMainActivity sign = Robolectric.buildActivity(SignMainActivity_.class, intent).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(sign).contains("李雷");
            }
        });
        List<String> shown = shown(sign);
        // Derived values: myDistance 37.456 becomes "37.46KM"; 37.456/50 = 0.749 gives "74%", cut
        // off and not rounded to 75; "3/120" is myRank/total; totalDistance 1234.567 becomes
        // "1234.57KM"; and one runner's 150 likes show as "99+".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("目标\n50.0KM", "37.46KM", "已完成\n74%", "3/120", "1234.57KM", "99+")));

        ListView list = (ListView) sign.findViewById(R.id.listView);
        // 第 0 行是表头；里程为 0 的跑友不排名次
        assertEquals("--", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.index)).getText().toString());
        // Child 1 is the first runner below the header, who has 5 likes and none from this user.
        View first = list.getChildAt(1);
        assertEquals("5", ((TextView) first.findViewById(R.id.praise)).getText().toString());
        first.findViewById(R.id.praiseLayout).performClick();
        shown(sign);
        // The row is looked up again after the click and not taken from the earlier reference.
        first = list.getChildAt(1);
        assertEquals("6", ((TextView) first.findViewById(R.id.praise)).getText().toString());
        // After one like the click listener is removed, so a second tap cannot raise the count
        // again.
        assertFalse(first.findViewById(R.id.praiseLayout).hasOnClickListeners());
    }

    @Test
    public void settingAGoalFromTheRankingShowsEachRunnerOnce() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        UserManager.getInstance().getUser().setName("韩梅梅");
        // With no current task, the first ranking request has no distance range.
        backend.server.put("www.sportsapp.example/api/v3/users/u1/clockTasks/currentExisted", "{\"existed\":false}");
        Calendar now = Calendar.getInstance();
        String ranking = "www.sportsapp.example/api/v3/runs/clock/ranking/my/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "?";
        String leiAndFang = "{\"taskId\":\"t2\",\"name\":\"李雷\",\"runCount\":12,\"totalDistance\":80.5,\"targetDistance\":60},"
                + "{\"taskId\":\"t3\",\"name\":\"王芳\",\"runCount\":10,\"totalDistance\":60.0,\"targetDistance\":60}";
        // Key for the first load with no range: "?&page=1", holding two runners.
        backend.server.put(ranking + "&page=1", "{\"total\":2,\"totalDistance\":140.5,\"page\":{\"content\":[" + leiAndFang + "]}}");
        // Key for the reload after a 50 km goal: the same two runners plus the user, three in
        // total.
        backend.server.put(ranking + "start=50&end=100&page=1", "{\"total\":3,\"myCount\":9,\"myRank\":3,\"myTarget\":50,\"myDistance\":37.456,"
                + "\"totalDistance\":177.956,\"page\":{\"content\":[" + leiAndFang
                + ",{\"taskId\":\"t1\",\"name\":\"韩梅梅\",\"runCount\":9,\"totalDistance\":37.456,\"targetDistance\":50}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignMainActivity_.class).putExtra("userID", "u1").putExtra("count", 36);
        final SignMainActivity sign = Robolectric.buildActivity(SignMainActivity_.class, intent).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(sign).contains("李雷");
            }
        });

        // 表头“设定本月目标”，选默认的 50 公里
        sign.findViewById(R.id.setGoalLayout).performClick();
        // Runs the main looper's pending work so the "goal" dialog fragment is in place before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) sign.getSupportFragmentManager().findFragmentByTag("goal");
        // The positive button accepts the picker's default of 50 km.
        picker.getDialog().findViewById(R.id.positive).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(sign).contains("目标\n50.0KM");
            }
        });
        ListView list = (ListView) sign.findViewById(R.id.listView);
        // The header is left out by reading the wrapped adapter; 3 rows means the reload replaced
        // the first two and did not add to them, which would give 5.
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
