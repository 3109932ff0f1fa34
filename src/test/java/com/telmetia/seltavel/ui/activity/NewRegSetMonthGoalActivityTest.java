/*
 * Opens the month-goal screen with comeFrom 2, the value the main screen's no-goal tip sends, and
 * drives the goal wheel dialog. Confirming 60 on the wheel updates the goal label at once. The
 * test then waits on the stored goal-exists flag before it reads the clock-in task body the server
 * received and the stored goal distance. Last, begin must start the clock-in home with comeFrom 4
 * and finish this screen.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.sign.SignMainActivity_;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Set the monthly clock-in goal: the goal picked on the wheel is sent as the month's clock-in
 * task, kept as this month's goal, and "begin" then leads to the clock-in home.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRegSetMonthGoalActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void thePickedGoalIsSentKeptAndLeadsToTheClockInHome() throws Exception {
        // The user UUID must be set before the activity is built.
        UserManager.getInstance().getUser().setUserUUID("u1");
        // 主界面“未设目标”提示里的按钮
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRegSetMonthGoalActivity_.class).putExtra("comeFrom", 2);
        final NewRegSetMonthGoalActivity goal = Robolectric.buildActivity(NewRegSetMonthGoalActivity_.class, intent).setup().get();

        goal.findViewById(R.id.modifyLayout).performClick();
        // Idling the main looper lets the picker's DialogFragment be added, so
        // findFragmentByTag("goal") finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) goal.getSupportFragmentManager().findFragmentByTag("goal");
        ((NumberPicker) picker.getDialog().findViewById(R.id.number_integer)).setValue(60);
        // The positive button applies the wheel value, 60, to the screen. The label check below
        // runs straight after it, with no wait.
        picker.getDialog().findViewById(R.id.positive).performClick();
        assertEquals("60 公里", ((TextView) goal.findViewById(R.id.goalView)).getText().toString());
        // The label changes right away, but the request and the saved flag come later, so the test
        // polls for the flag before it checks the request body.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return PreferencesUtils.getBool("preferences_tag_my_month_goal_isexisted", false);
            }
        });
        // backend.server.get returns the body sent to that path. targetDistance is read as a
        // string, so the goal is sent as "60".
        assertEquals("60", new JSONObject(backend.server.get("www.sportsapp.example/api/v3/clockTasks")).getString("targetDistance"));
        // The stored goal is compared as the float 60 with zero tolerance.
        assertEquals(60f, PreferencesUtils.getFloat("preferences_tag_my_month_goal_dis"), 0f);

        goal.findViewById(R.id.begin).performClick();
        Intent next = shadowOf(goal).getNextStartedActivity();
        assertEquals(SignMainActivity_.class.getName(), next.getComponent().getClassName());
        // The started clock-in home must carry comeFrom 4, a different value from the 2 this
        // screen was opened with.
        assertEquals(4, next.getIntExtra("comeFrom", 0));
        assertTrue(goal.isFinishing());
    }
}
