package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.fragment.main.RunFragment;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start job: the launcher screen waits out its splash and routes as its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Launches the splash screen as the launcher does and returns the screen it routes to. */
    private Intent launch() {
        // 已不是本版本的首次启动
        PreferencesUtils.saveStr("lastVersion", Util.getAppVersion(MainApplication.getInstance()), "version");
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withNoUserTheLauncherReachesTheStartScreen() {
        UserManager.getInstance().loginOut();

        assertEquals(StartActivity_.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withASavedUserTheLauncherReachesTheMainTabs() throws Exception {
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setName("韩梅梅");
        UserManager.getInstance().saveToPreference();

        Intent next = launch();
        assertEquals(MainSeltavelActivity_.class.getName(), next.getComponent().getClassName());

        MainSeltavelActivity main = Robolectric.buildActivity(MainSeltavelActivity_.class, next).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_group);
        // 默认打开运动页
        assertEquals(R.id.sport, tabs.getCheckedRadioButtonId());
        assertTrue(current(main) instanceof RunFragment);
        settle();
        int[] ids = {R.id.main_live, R.id.rungroup, R.id.activity, R.id.mine};
        String[] fragments = {"LiveFragment_", "DiscoveryFragment_", "ActivityFragment_", "ProfileFragment_"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            settle();
            assertEquals(fragments[i], current(main).getClass().getSimpleName());
        }
    }

    /** Lets the tab's requests to the backend stand-in come back before the next tab replaces it. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Fragment current(MainSeltavelActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }
}
