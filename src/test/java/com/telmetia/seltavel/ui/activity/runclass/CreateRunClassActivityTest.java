/*
 * Fills in the create-run-class form and sets a date and time in the calendar dialog. It then
 * submits the form and checks the body posted to the add endpoint. The dialog's date picker, time
 * picker and confirm button are found by walking its view tree. The test waits until a request
 * body is stored under ADD, then compares the sent start and end with times computed from the same
 * picked values.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Creating a run class: the start picked in the calendar is sent in milliseconds, and the class
 * ends six days later.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRunClassActivityTest {

    /**
     * Key under which the backend rule keeps the body the screen posts to the add endpoint. It
     * stays null until the submission arrives.
     */
    private static final String ADD = "club-api.example/seltavel-paoban/v1/paoban/add";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Depth-first search that returns the first view of the given type, in child order. For
     * Button, only the one labelled 确定 counts, so the confirm button is found rather than another
     * button in the dialog. Returns null when nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && (type != Button.class || "确定".equals(((Button) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theClassStartsAtThePickedTimeAndEndsSixDaysLater() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        CreateRunClassActivity create = Robolectric.setupActivity(CreateRunClassActivity.class);
        ((EditText) create.findViewById(R.id.runclass_name_et)).setText("晨跑班");
        ((EditText) create.findViewById(R.id.runclass_kim_et)).setText("5");
        ((EditText) create.findViewById(R.id.runclass_money_et)).setText("10");
        ((EditText) create.findViewById(R.id.runclass_remark_et)).setText("每天早上七点");
        ((EditText) create.findViewById(R.id.runclass_no_et)).setText("5");

        create.findViewById(R.id.run_calender_iv).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        View content = calendar.getWindow().getDecorView();
        // Using next year keeps the picked date in the future on whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((DatePicker) find(content, DatePicker.class)).updateDate(year, Calendar.MAY, 4);
        TimePicker time = (TimePicker) find(content, TimePicker.class);
        time.setCurrentHour(7);
        time.setCurrentMinute(0);
        // The confirm click applies the picked date and time to the form before the form is
        // submitted.
        find(content, Button.class).performClick();
        create.findViewById(R.id.create_submit_btn).performClick();

        // Submission finishes off the test thread, so the test polls until the body has been
        // recorded.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get(ADD) != null;
            }
        });
        JSONObject sent = new JSONObject(backend.server.get(ADD));
        Calendar start = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected value holds only year to
        // minute, in the JVM's default time zone.
        start.clear();
        start.set(year, Calendar.MAY, 4, 7, 0);
        assertEquals(start.getTimeInMillis(), sent.getLong("startTime"));
        // Six days is 518,400 seconds as an int, and multiplying by 1000L makes it 518,400,000 ms
        // as a long. The end time is then the start plus that amount.
        assertEquals(start.getTimeInMillis() + 6 * 24 * 3600 * 1000L, sent.getLong("endTime"));
        assertEquals("晨跑班", sent.getString("name"));
        // The form field holds the text "5", and the sent body must carry it as a number for
        // getInt to read 5.
        assertEquals(5, sent.getInt("weekCount"));
    }
}
