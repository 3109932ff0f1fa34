/*
 * Checks where the splash screen routes and provides helpers that other tests import. launch marks
 * the current app version as already seen, builds WelcomeActivity_, runs the looper past the
 * splash delay and returns the intent it started. With no user the route leads to the start
 * screen. With a saved user it leads to the main tabs, where each tab is clicked and its texts
 * awaited. shown and collect read the visible texts of a laid-out window, settle waits for them,
 * and blankEntries finds tappable views that show nothing.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start job: the launcher screen waits out its splash and routes as its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Launches the splash screen as the launcher does and returns the screen it routes to. */
    static Intent launch() {
        // 已不是本版本的首次启动
        PreferencesUtils.saveStr("lastVersion", Util.getAppVersion(MainApplication.getInstance()), "version");
        // setupActivity runs the activity through create, start and resume before the looper is
        // advanced.
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity_.class);
        // 3100 ms runs the splash screen's delayed work. PartnerSignUpTest advances by the same
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // The splash screen must finish as it routes, not stay behind the next screen.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withNoUserTheLauncherReachesTheStartScreen() {
        // loginOut clears the current user so the route check sees no user.
        UserManager.getInstance().loginOut();

        assertEquals(StartActivity_.class.getName(), launch().getComponent().getClassName());
    }

    /** Launches with the saved user of examples/logged-in and opens the main tabs it reaches. */
    private MainSeltavelActivity launchLoggedIn() throws Exception {
        backend.server.load(new File("examples/logged-in"));
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setName("韩梅梅");
        UserManager.getInstance().saveToPreference();

        Intent next = launch();
        assertEquals(MainSeltavelActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainSeltavelActivity_.class, next).setup().get();
    }

    @Test
    public void withASavedUserTheLauncherReachesTheMainTabs() throws Exception {
        MainSeltavelActivity main = launchLoggedIn();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_group);
        // 默认打开运动页
        assertEquals(R.id.sport, tabs.getCheckedRadioButtonId());
        // RunFragment is the default content before any tab is clicked.
        assertTrue(current(main) instanceof RunFragment);
        // 本周目标 20 km，已完成 15 km
        settle(main, "20 km", "15.0Km");
        // These three arrays are read by the same index. Tab ids[i] is clicked, texts[i] are
        // awaited, and the content must then be fragments[i]. Reordering one array without the
        // others breaks the test.
        int[] ids = {R.id.main_live, R.id.rungroup, R.id.activity, R.id.mine};
        String[] fragments = {"LiveFragment_", "DiscoveryFragment_", "ActivityFragment_", "ProfileFragment_"};
        // 直播推荐房间；跑团人数；进行中的活动；总里程保留两位小数
        String[][] texts = {{"李雷", "王芳"}, {"人数: 12"}, {"参与人数：36人", main.getString(R.string.sign_handing)}, {"120.46"}};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Passing texts[i] as the varargs waits for all of that tab's texts at once.
            settle(main, texts[i]);
            assertEquals(fragments[i], current(main).getClass().getSimpleName());
        }
    }

    @Test
    public void theMineAndRunGroupTabsShowAWordOnEachEntry() throws Exception {
        MainSeltavelActivity main = launchLoggedIn();
        // 已存的跑者等级，勋章图标立即显示
        PreferencesUtils.saveInt(2, "run_grade");
        // One list collects blank entries from both tabs. Ending empty means neither tab had one.
        List<String> blank = new ArrayList<String>();
        main.findViewById(R.id.rungroup).performClick();
        settle(main, "人数: 12");
        blankEntries(current(main).getView(), blank);
        main.findViewById(R.id.mine).performClick();
        settle(main, "120.46");
        blankEntries(current(main).getView(), blank);
        assertEquals(new ArrayList<String>(), blank);
    }

    /**
     * Collects the shown views that take a tap but show nothing to tap: no text of their own or
     * of a child, or for an icon, no picture.
     */
    private static void blankEntries(View view, List<String> blank) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            List<String> texts = new ArrayList<String>();
            collect(view, texts);
            // removeAll drops every empty string, so a view whose texts are all empty counts as
            // blank.
            texts.removeAll(Arrays.asList(""));
            // An ImageView is judged only by its drawable, even if its texts are empty. Any other
            // view needs at least one non-empty text of its own or of a descendant.
            boolean shown = view instanceof ImageView ? ((ImageView) view).getDrawable() != null : !texts.isEmpty();
            if (!shown) {
                // A view is reported by its resource entry name, or by toString when it has no id.
                blank.add(view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId()));
            }
        }
        // The ViewGroup test sits in the loop condition, so a leaf view runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            blankEntries(((ViewGroup) view).getChildAt(i), blank);
        }
    }

    /** The texts that the screen shows once it is laid out. */
    public static List<String> shown(Activity activity) {
        // Adapter-backed lists create row views during layout. Measuring and laying out the window
        // at a fixed 1080x1920 first makes row texts part of the result.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    /**
     * Walks the tree depth first and skips invisible subtrees. Every TextView, including buttons
     * and edit fields, adds its text, even when it is empty.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Waits until the screen shows the texts, then lets the tab's other requests to the backend
     * stand-in come back before the next tab replaces it.
     */
    public static void settle(final Activity main, final String... texts) throws InterruptedException {
        // Each wanted text must equal one whole shown string, and a substring does not match. With
        // no texts the condition holds at once.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(main).containsAll(Arrays.asList(texts));
            }
        });
        // After the texts appear, the main looper is idled every 10 ms for 600 ms of wall-clock
        // time. Replies that arrive later run their callbacks before the next tab replaces this
        // one.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the fragment that is currently in the main content slot.
     */
    private static Fragment current(MainSeltavelActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }
}
