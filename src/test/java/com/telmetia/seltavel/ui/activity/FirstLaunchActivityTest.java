/*
 * Logs the user out, opens the welcome screen and lets 3.1 s of looper time pass so it moves on,
 * expecting the guide. In the guide the first page's button is hidden; after a jump to the last
 * page the visible button is found among the pager's children and clicked, which must finish the
 * guide and start the start screen.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * First-launch guide: a new version opens the guide once; only its last page has the button, which
 * leads a user who is not logged in to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theGuidesLastPageLeadsToTheStartScreen() {
        UserManager.getInstance().loginOut();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FirstLaunchActivity_.class.getName(), guide.getComponent().getClassName());

        FirstLaunchActivity activity = Robolectric.buildActivity(FirstLaunchActivity_.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(View.GONE, pager.findViewById(R.id.button).getVisibility());
        // false jumps without smooth scrolling; the idle that follows lets the pager lay out and
        // show the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        // The pager keeps several pages as children in no set order, so the last page's button is
        // found by its visibility rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.button);
            if (page.getVisibility() == View.VISIBLE) {
                button = page;
            }
        }
        button.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(StartActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
