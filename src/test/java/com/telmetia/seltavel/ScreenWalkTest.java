/*
 * Drives the app under Robolectric with real touch events, from the splash through the guide,
 * sign-up, log-in and each main tab, and then opens each screen class the tabs started, once per
 * class. Faults go into one list instead of failing at once, so a run reports every bad control
 * together. The touch method checks placement through shown, which first calls scrollTo, then
 * sends a down and an up at the control's centre and watches for a click accessibility event. The
 * screen field prefixes faults and is reset by each touchAll.
 */
package com.telmetia.seltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.WelcomeActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The walk from the start on a 360 × 740 dp phone, by touch: the first launch's guide, the sign-up,
 * the start screen's 登录, the log-in, each main tab and every control that each tab shows, the
 * screens they open with their controls, and the controls of each dialog. Each control must have a
 * size, lie on the screen (scrolled to where it scrolls) and take a touch at its middle, so a
 * control that is 0 px, off the screen or covered fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Shared by every touch in the test; recording a fault never stops the walk.
     */
    private final List<String> faults = new ArrayList<String>();

    /**
     * Empty until the first touchAll, so faults from the guide and start-screen touches carry no
     * screen name; later direct touches carry the name of the last screen that touchAll walked.
     */
    private String screen = "";

    @Test
    public void everyControlFromTheStartIsShownAndTakesATouch() throws Exception {
        backend.server.load(new File("examples/logged-in"));
        // 计步服务由系统绑定：跑步机页面要用
        Intent step = new Intent(RuntimeEnvironment.getApplication(), StepService.class);
        // The binder from a created StepService is registered for this intent, so a bind with it
        // hands that binder back.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(step, step.getComponent(),
                Robolectric.buildService(StepService.class).create().get().onBind(step));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().visible().get();
        // Lets 3100 ms of looper and wall time pass before the welcome screen's started activity
        // is read.
        settle(3100);
        // 首次启动的引导：翻到最后一页，点立即开始
        Activity guide = next(welcome);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.pager);
        // Jumps without animation, so the last page is current after a short settle.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        settle(300);
        // The pager keeps neighbouring pages as children too, so each child's button is checked
        // and only the visible ones are touched.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.button);
            if (button.getVisibility() == View.VISIBLE) {
                touch(guide, button);
            }
        }
        Activity start = next(guide);
        touch(start, start.findViewById(R.id.register));
        Activity register = next(start);
        // Sign-up is only walked, not completed; the screens it starts go into a list that is then
        // dropped.
        touchAll(register, register.getWindow().getDecorView(), new ArrayList<Intent>());
        // Rebuilds the start screen from its own class and intent, so the log-in path begins on a
        // newly set up and visible copy rather than the one left behind the sign-up walk.
        start = Robolectric.buildActivity(start.getClass(), start.getIntent()).setup().visible().get();
        touch(start, start.findViewById(R.id.login));
        Activity login = next(start);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("run2024");
        touch(login, login.findViewById(R.id.login));
        // Gives the log-in request time to be answered before the main screen is looked for.
        settle(1500);
        Activity main = next(login);
        assertTrue(main instanceof MainSeltavelActivity_);

        // Gathers the activities that any tab's controls start, across all tabs, for the second
        // phase.
        List<Intent> entries = new ArrayList<Intent>();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // touchAll begins a new touched set on each call, so a control shared by two tabs is
            // touched once per tab.
            touch(main, tabs.getChildAt(i));
            settle(1500);
            touchAll(main, main.findViewById(R.id.fragment_content), entries);
        }
        // 每个入口打开的页面，及其上的每个控件
        Set<String> seen = new HashSet<String>();
        for (Intent entry : entries) {
            // Set.add returns false for a class already walked, so each screen class is opened
            // once, with the first intent that named it.
            if (seen.add(entry.getComponent().getClassName())) {
                Activity opened = Robolectric.buildActivity(Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class), entry)
                        .setup().visible().get();
                settle(1000);
                touchAll(opened, opened.getWindow().getDecorView(), new ArrayList<Intent>());
                opened.finish();
            }
        }
        // Comparing with an empty list, rather than asserting that it is empty, puts every fault
        // into the failure message.
        assertEquals(new ArrayList<String>(), faults);
    }

    /** Touches each control under root in turn, checks the controls of a dialog that one opens and keeps the screens they open. */
    private void touchAll(Activity activity, View root, List<Intent> opened) {
        // Set before any touch, so every fault recorded in this walk, dialog ones included, names
        // this activity.
        screen = activity.getClass().getSimpleName() + ": ";
        // Holds views and, for list rows, their AdapterView, so rebuilt rows are not touched
        // again.
        Set<Object> touched = new HashSet<Object>();
        // After each touch the tree is searched again from root, so controls the touch revealed
        // are found; the loop ends when none are left or the activity is finishing.
        for (View control = untouched(root, touched); control != null && !activity.isFinishing(); control = untouched(root, touched)) {
            touch(activity, control);
            settle(300);
            // Only the latest dialog is looked at; its controls are checked for size and placement
            // with shown but not touched, so a dialog's buttons start nothing further.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                for (View button : controls(dialog.getWindow().getDecorView())) {
                    shown(dialog.getWindow().getDecorView(), button);
                }
                // Once dismissed, isShowing is false, so the same dialog is not checked again
                // after a later control that opens none.
                dialog.dismiss();
            }
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Popups are dismissed without checking their contents.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            Intent next;
            // Drains every started activity, not just the first; intents without an explicit
            // component are dropped because later screens are built by class name.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    opened.add(next);
                }
            }
            settle(100);
        }
    }

    /**
     * The first control under root that is not touched yet: a touch that brings another page or
     * fragment brings its controls too. A list's row counts once, however often the list rebuilds it.
     */
    private static View untouched(View root, Set<Object> touched) {
        for (View control : controls(root)) {
            // Set.add is true only for an unseen key. For example, a list whose rows are recreated
            // after a scroll gives new row views, but they share the same AdapterView parent,
            // which is already in the set, so the list is skipped.
            if (touched.add(control.getParent() instanceof AdapterView ? control.getParent() : control)) {
                return control;
            }
        }
        return null;
    }

    /** The screen that the activity started, set up and shown. */
    private static Activity next(Activity from) throws Exception {
        // Takes the oldest started intent off the queue, so a second call on the same activity
        // reads the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        settle(1500);
        return activity;
    }

    /** The shown views under root that take a tap: clickable views, and the first row of each list with an item listener. */
    private static List<View> controls(View root) {
        List<View> found = new ArrayList<View>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A ViewPager lays pages side by side and scrolls to the current one. For example, on a
        // 1080 px pager scrolled to 1080, the page at left 0 is skipped and the page at left 1080
        // is kept.
        if (view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            // 不是当前页
            return;
        }
        // A clickable view is collected and its children are still searched, so a button inside a
        // clickable card is collected as well.
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The listener check in the loop condition skips lists without an item listener
            // entirely, and the break keeps at most one row per list.
            for (int i = 0; list.getOnItemClickListener() != null && i < list.getChildCount(); i++) {
                // 第一条数据行，不是表头表尾
                int position = list.getFirstVisiblePosition() + i;
                // Non-ListView adapters have no headers or footers, so their first child
                // qualifies. For a ListView at the top with one header, position 0 is the header
                // and the child at index 1 is taken.
                if (!(list instanceof ListView) || position >= ((ListView) list).getHeaderViewsCount()
                        && position < list.getCount() - ((ListView) list).getFooterViewsCount()) {
                    found.add(list.getChildAt(i));
                    break;
                }
            }
            // Children of an AdapterView are never searched here, so views inside its rows are not
            // collected on their own; touch watches them through the row.
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Records a fault unless the view has a size and, scrolled into view, lies inside root's window. */
    private boolean shown(View root, View view) {
        String name = screen + name(view);
        // A zero-size view fails without scrolling, because it has no middle to reach.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name + " is 0 px");
            return false;
        }
        // Scrolls first, since a view below a scroll view's fold would otherwise count as off the
        // screen.
        scrollTo(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the centre point is tested, so a view partly past an edge passes if its middle is
        // inside. For example, a view 200 px wide at x 1000 has its middle at 1100, which is not
        // below a root width of 1080, so it fails.
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            faults.add(name + " is off the screen at " + x + "," + y);
            return false;
        }
        return true;
    }

    /** Scrolls each scroll view that holds the view until the view is in it. */
    private static void scrollTo(View view) {
        int left = 0;
        int top = 0;
        View child = view;
        // left and top hold the view's offset within each ancestor's content; subtracting that
        // ancestor's scroll gives the view's position in the next parent up.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            left += child.getLeft();
            top += child.getTop();
            View scroller = (View) parent;
            if (scroller instanceof HorizontalScrollView) {
                // Scrolls the least amount: the current scroll is kept if the view already fits,
                // the view's far edge is brought in if it sticks out, and the scroll never goes
                // past the view's near edge. For example, a view at left 900 and 200 wide, in a
                // 1080 px scroller at 0, gives max(0, 20), which is 20, then min(900, 20), which
                // is 20.
                scroller.scrollTo(Math.min(left, Math.max(scroller.getScrollX(), left + view.getWidth() - scroller.getWidth())), 0);
            } else if (scroller instanceof ScrollView) {
                scroller.scrollTo(0, Math.min(top, Math.max(scroller.getScrollY(), top + view.getHeight() - scroller.getHeight())));
            }
            // Reads back the scroll actually applied, which the scroll view clamps to its content.
            left -= scroller.getScrollX();
            top -= scroller.getScrollY();
            child = scroller;
        }
    }

    /** Touches the middle of the view on its window, as a finger does, and records a fault unless the view takes the tap. */
    private void touch(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        // A view no longer attached is skipped without a fault; a view that fails shown already
        // has its fault recorded.
        if (!view.isAttachedToWindow() || !shown(root, view)) {
            return;
        }
        final boolean[] clicked = {false};
        // performClick sends TYPE_VIEW_CLICKED through the view's accessibility delegate, so this
        // observes that a click reached the view without replacing its click listener.
        View.AccessibilityDelegate listener = new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        };
        // 列表的一行：点到行上的控件也算
        List<View> targets = view.getParent() instanceof AdapterView ? controls(view) : new ArrayList<View>();
        // The view itself is always watched, whether or not it is a row.
        targets.add(view);
        for (View target : targets) {
            target.setAccessibilityDelegate(listener);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Position is read again after shown, so it reflects any scroll that shown just applied.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the decor view, so a view lying over the target at that point receives
        // them first and the target's click never fires.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up is stamped 50 ms after the down, well under the long-press timeout, so it counts
        // as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 列表在按下态显示之后才点击
        settle(200);
        for (View target : targets) {
            // Clears the delegates, so later touches do not set this touch's flag.
            target.setAccessibilityDelegate(null);
        }
        // clicked stays false when the tap reached another view, a parent consumed it, or the view
        // has no click handling.
        if (!clicked[0]) {
            faults.add(screen + name(view) + " does not take a touch at " + (int) x + "," + (int) y);
        }
    }

    private static String name(View view) {
        // The id's entry name is used when the view has an id; otherwise a row is named after its
        // list and any other view after its class.
        if (view.getId() != View.NO_ID) {
            return view.getResources().getResourceEntryName(view.getId());
        }
        return view.getParent() instanceof AdapterView ? "a row of " + name((View) view.getParent()) : view.getClass().getSimpleName();
    }

    private static void settle(long millis) {
        // Moves the main looper's clock in 50 ms steps while sleeping 10 ms of real time per step,
        // so simulated time runs up to five times faster than the wall clock; the sleeps give real
        // time to work done off the main thread.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of silently ending the wait
                // early.
                throw new AssertionError(e);
            }
        }
    }
}
