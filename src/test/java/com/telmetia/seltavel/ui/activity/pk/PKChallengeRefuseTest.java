/*
 * Stubs the notification inbox with one PK launch notification that carries an action, opens the
 * run group notification activity and waits for its message. A swipe built from plain touch events
 * drags the row open, and the main looper runs for a second so the swipe settles. The refuse text
 * view is then found by its text inside the row and clicked. Afterwards the test waits for the
 * list to empty, reads back the action sent for that notification and ends the activity's
 * lifecycle.
 */
package com.telmetia.seltavel.ui.activity.pk;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupNotificationActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupNotificationActivity_;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * Answer a PK challenge: in the notifications inbox the user swipes the challenge row open and
 * refuses it; the refusal is sent for that notification and the row leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PKChallengeRefuseTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aSwipedChallengeIsRefusedAndLeavesTheInbox() throws Exception {
        // The image loader singleton is configured before the inbox is built, so any image the
        // rows request finds it ready.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.paceclub.example/api/v4/notifications?page=0&pageSize=10", "{\"content\":["
                + "{\"id\":\"n7\",\"notificationType\":\"RUN_GROUP_PK_LAUNCH\",\"hasAction\":true,\"message\":\"李雷#夜跑团#向你的跑团发起PK\","
                + "\"associationId\":\"p1\",\"isRead\":false,\"sender\":{\"id\":\"u2\",\"name\":\"李雷\"}}]}");
        ActivityController<RunGroupNotificationActivity_> controller = Robolectric.buildActivity(RunGroupNotificationActivity_.class).setup();
        final RunGroupNotificationActivity inbox = controller.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The stored message marks the group with # signs and no spaces; the row shows it
                // with a space on each side of the #-marked group name.
                return shown(inbox).contains("李雷 #夜跑团# 向你的跑团发起PK");
            }
        });
        final ListView list = (ListView) inbox.findViewById(R.id.run_group_notification_list);
        ViewGroup row = (ViewGroup) list.getChildAt(0);

        // 向左滑开这一行
        float y = row.getTop() + row.getHeight() / 2f;
        // The touch starts 20 px in from the list's right edge, at the vertical middle of the row,
        // so every event lands on this row.
        float x = list.getWidth() - 20;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 10 ms apart, each step 60 px further left, ending 600 px from the start.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
        }
        // The up comes 120 ms after the down, at the last move's x, closing a fast 600 px drag to
        // the left.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        // One second of main-looper time lets the row finish opening before the buttons' container
        // is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TextView refuse = find(row, "拒绝");
        // The check is on the parent, the container the swipe reveals, not on the text view
        // itself.
        assertEquals(View.VISIBLE, ((View) refuse.getParent()).getVisibility());
        refuse.performClick();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The adapter count includes footer views, so they are subtracted; zero left means
                // the refused notification's row was removed.
                return list.getAdapter().getCount() - list.getFooterViewsCount() == 0;
            }
        });
        // The body recorded for notification n7's action path must carry REJECT.
        assertEquals("REJECT", new JSONObject(backend.server.get("www.api-host.example/api/v2/notifications/n7/action")).getString("action"));
        assertFalse(shown(inbox).contains("李雷 #夜跑团# 向你的跑团发起PK"));
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text equals the given string.
     * contentEquals lets it match any CharSequence, styled text included. Returns null when
     * nothing in the tree matches.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            // Nested groups are searched in place, so the first match in child order wins and ends
            // the whole search.
            if (child instanceof ViewGroup) {
                TextView found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
