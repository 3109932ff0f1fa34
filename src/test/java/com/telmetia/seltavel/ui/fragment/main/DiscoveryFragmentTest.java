/*
 * Starts the main activity with logged-in example data, waits for the first tab's requests, then
 * switches to the discovery tab. It checks the clock-in count and the nearby runners, then the
 * intents fired by the clock-in card and by "more". The user is saved to preferences and the
 * database opened before the activity starts.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.LivelyRunnerActivity;
import com.telmetia.seltavel.ui.activity.sign.SignMainActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Discovery home: the clock-in card counts this month's participants and hands that count to the
 * clock-in home; at most four nearby active runners are shown, and "more" opens the active-runner
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /**
     * Supplies backend.server for the example data and the canned replies.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theClockInCardAndActiveRunnersLeadOn() throws Exception {
        // Loads canned replies from the examples directory for the requests a logged-in start
        // makes.
        backend.server.load(new File("examples/logged-in"));
        // A count of 36 must show as the card's text and be passed on as the count extra.
        backend.server.put("www.sportsapp.example/api/v3/clockTasks/clockCount", "{\"count\":36}");
        // Five nearby runners are returned, so the fifth, 周杰, must be the one left out when only
        // four are shown.
        backend.server.put("www.paceclub.example/api/v3/user/active/top/u1", "{\"near\":["
                + "{\"name\":\"李雷\"},{\"name\":\"王芳\"},{\"name\":\"赵强\"},{\"name\":\"孙丽\"},{\"name\":\"周杰\"}]}");
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setName("韩梅梅");
        // Saves the user so the main activity starts as u1.
        UserManager.getInstance().saveToPreference();
        // 启动页先打开本地数据库
        DbManager.getInstance().init();
        final MainSeltavelActivity main = Robolectric.setupActivity(MainSeltavelActivity_.class);
        // 运动页的请求先回来，再换到发现页
        final long settled = System.currentTimeMillis() + 600;
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > settled;
            }
        });
        // This tab button switches to the discovery page.
        main.findViewById(R.id.rungroup).performClick();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(main).containsAll(Arrays.asList("有36人参与", "孙丽"));
            }
        });
        List<String> shown = shown(main);
        assertTrue(shown.containsAll(Arrays.asList("李雷", "王芳", "赵强")));
        assertFalse(shown.contains("周杰"));

        main.findViewById(R.id.topImgLayout).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(SignMainActivity_.class.getName(), sign.getComponent().getClassName());
        // The count extra must match the 36 from the clock-in reply; 0 is the default when the
        // extra is absent.
        assertEquals(36, sign.getIntExtra("count", 0));
        assertEquals("u1", sign.getStringExtra("userID"));

        // More opens the active-runner page.
        main.findViewById(R.id.lively_runner_getmore).performClick();
        assertEquals(LivelyRunnerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
