/*
 * Drives task creation from the group detail screen against canned backend replies, then reads
 * back the JSON the screen sent to the save endpoint and checks its fields. The group screen's
 * create button fires an intent that starts CreateTaskActivity_. The title and icon step runs
 * first, then the type step, whose distance page gets dates through pickDate and a distance
 * through the number picker dialog. BackendRule.await separates steps whose results arrive
 * asynchronously, and the controller is torn down at the end.
 */
package com.telmetia.seltavel.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity;
import com.telmetia.seltavel.ui.activity.rungroup.CreateRunGroupActivityTest;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivityTest;
import com.telmetia.seltavel.ui.fragment.task.TaskTypeFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

/**
 * Create a group task: from the group's create button the manager names the task, takes the
 * distance page, picks the dates and the distance, and the task is sent for that group.
 * The built-in icon picked is uploaded to Qiniu first, and the type step gets its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskActivityTest {

    /**
     * Gives the test backend.server, keyed by host and path without a scheme. Replies are put
     * there before a screen asks for them, and bodies the app sends are read back from it
     * afterwards.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aDistanceTaskIsSentWithTheChosenDatesAndDistance() throws Exception {
        // The assertions further down expect this group to be g1.
        RunGroupDetailActivity group = RunGroupDetailActivityTest.open(backend);
        // The create button only fires an intent; getNextStartedActivity hands that intent, with
        // its extras, to the activity built next.
        group.findViewById(R.id.runGroupDSet).performClick();
        ActivityController<CreateTaskActivity_> controller = Robolectric.buildActivity(CreateTaskActivity_.class,
                shadowOf(group).getNextStartedActivity()).setup();
        final CreateTaskActivity create = controller.get();
        // The upload token reply must be registered before next is pressed, because pressing it
        // uploads the chosen icon first.
        backend.server.put("www.api-host.example/api/v2/qiniu/token?bucket=seltavel", CreateRunGroupActivityTest.QINIU_TOKEN);
        ((EditText) create.findViewById(R.id.title)).setText("百公里挑战");
        create.findViewById(R.id.icon_1).performClick();
        // Next runs the upload before swapping in TaskTypeFragment, so the test polls for that
        // fragment instead of checking at once.
        shadowOf(create).clickMenuItem(R.id.next);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return create.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TaskTypeFragment;
            }
        });
        // Lets the pager build its pages before one of them is asked for.
        ShadowLooper.idleMainLooper();
        ViewPager pages = (ViewPager) create.findViewById(R.id.taskViewPager);
        // Position 0 of the type pager is the distance page; its view and child fragment manager
        // are used below.
        Fragment distancePage = (Fragment) pages.getAdapter().instantiateItem(pages, 0);

        // The start date is today. The same Calendar is then moved ten days on for the end date,
        // so if today is the 5th the end is the 15th.
        Calendar day = Calendar.getInstance();
        pickDate(distancePage, R.id.begintime, day);
        day.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(distancePage, R.id.endtime, day);
        distancePage.getView().findViewById(R.id.distance).performClick();
        // The distance dialog is shown on the page's child fragment manager, so its transaction is
        // run here; without that, findFragmentByTag would return null.
        distancePage.getChildFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) distancePage.getChildFragmentManager().findFragmentByTag("distance");
        ((NumberPicker) picker.getDialog().findViewById(R.id.number_integer)).setValue(12);
        ((NumberPicker) picker.getDialog().findViewById(R.id.number_fractional)).setValue(5);
        // The integer wheel at 12 and the fractional wheel at 5 are combined on confirm into the
        // text 12.5 km.
        picker.getDialog().findViewById(R.id.positive).performClick();
        assertEquals("12.5 km", ((TextView) distancePage.getView().findViewById(R.id.distance)).getText().toString());

        // Finish posts the task, and the activity finishes only after that call returns, so the
        // test waits on isFinishing.
        shadowOf(create).clickMenuItem(R.id.finish);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return create.isFinishing();
            }
        });
        // The fake server keeps the body posted to the save URL, so it can be parsed here.
        JSONObject task = new JSONObject(backend.server.get("www.api-host.example/api/v2/groups/g1/tasks/save"));
        assertEquals("DISTANCE", task.getString("groupTaskType"));
        assertEquals(12.5, task.getDouble("totalDistance"), 0.0001);
        // %tF prints yyyy-MM-dd and Locale.US keeps the digits ASCII; the time part is always
        // midnight.
        assertEquals(String.format(Locale.US, "%tF 00:00:00", day), task.getString("finishDate"));
        assertEquals("g1", task.getString("groupUUID"));
        assertTrue(task.getString("imageUrl").startsWith("http://static.upload-host.example/"));
        assertTrue(task.getString("startDate").endsWith(" 00:00:00"));
        // Runs the activity through to destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the date field, runs the pending transaction so the "date" dialog exists, and sets
     * the day. Then it confirms and idles the main looper so the page receives the chosen date.
     * This dialog lives on the page's own fragment manager, unlike the distance dialog on its
     * child manager.
     */
    private static void pickDate(Fragment page, int field, Calendar day) {
        page.getView().findViewById(field).performClick();
        page.getFragmentManager().executePendingTransactions();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) page.getFragmentManager()
                .findFragmentByTag("date")).getDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so no offset is needed.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
