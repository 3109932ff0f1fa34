/*
 * Drives the main tabbed screen through three entry paths, with BackendRule answering its
 * requests. A group-feed push is passed to the push receiver, and the intent it starts builds the
 * main screen. The test then checks that the run-group tab is checked and the content slot holds a
 * DiscoveryFragment_. The second test serves an address reply with this month's distance and
 * counts every reward prompt shown. The third follows the options menu and its popup to the
 * voice-pack screen. Each test sets user UUID "u1" before any activity is built.
 */
package com.telmetia.seltavel.ui.activity;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.runclass.ReLoginDialog;
import com.telmetia.seltavel.ui.activity.settings.VoiceSetActivity_;
import com.telmetia.seltavel.ui.fragment.main.DiscoveryFragment_;
import com.telmetia.seltavel.ui.receiver.SeltaVelPushReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The main screen: a tab opened by a push makes one fragment, the Sport tab's reward prompt shows
 * once at launch, and the Sport tab's run-settings item leads to the voice packs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSeltavelActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aGroupFeedPushOpensTheRunGroupTabWithTheUsersGroups() throws Exception {
        // Loads the examples/logged-in directory into the server before the push is handled, so
        // the screen's first requests find their answers.
        backend.server.load(new File("examples/logged-in"));
        UserManager.getInstance().getUser().setUserUUID("u1");
        Application app = RuntimeEnvironment.getApplication();
        new SeltaVelPushReceiver().onNotifactionClickedResult(app, new XGPushClickedResult("GROUPFEED", 0L, null));
        MainSeltavelActivity main = Robolectric.buildActivity(MainSeltavelActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // 被替换掉的发现页的回复也回来了；一秒后刷新“我的”红点（启动页没跑过）
        settle(main, "晨跑团", "人数: 12");
        // Runs main-thread work due within the next second, so a delayed task queued at startup
        // fires before the assertions rather than after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.id.rungroup, ((RadioGroup) main.findViewById(R.id.tab_group)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof DiscoveryFragment_);
    }

    @Test
    public void aUserWithThreeKmThisMonthAndAnAddressIsPromptedOnce() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("club-api.example/seltavel-paoban/v1/user/addr/detail",
                "{\"data\":{\"addrArea\":\"杭州市西湖区\",\"monthDistance\":3.2}}");
        MainSeltavelActivity main = Robolectric.setupActivity(MainSeltavelActivity_.class);
        // Waits only until some ReLoginDialog has appeared. The settle call after it then lets the
        // remaining replies arrive, so a second prompt would have time to show.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof ReLoginDialog;
            }
        });
        settle(main);
        // Counts every shown ReLoginDialog, not only the latest, so a duplicate prompt makes the
        // count 2 and fails the assertion.
        int prompts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            prompts += dialog instanceof ReLoginDialog ? 1 : 0;
        }
        assertEquals(1, prompts);
    }

    @Test
    public void theRunSettingsItemLeadsToTheVoicePacks() {
        UserManager.getInstance().getUser().setUserUUID("u1");
        MainSeltavelActivity main = Robolectric.setupActivity(MainSeltavelActivity_.class);

        // Runs the runSet item's handler as if the menu item were tapped. The voice item is then
        // looked up in the popup window that handler opens.
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.runSet, 0);
        // The popup is not part of the activity's view tree, so it is fetched as the application's
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_set).performClick();
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceSetActivity_.class.getName(), voice.getComponent().getClassName());
    }
}
