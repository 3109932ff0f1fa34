package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.dialog.NoGoalTipDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Monthly-goal reminder: when the server says this month has no clock-in goal, the main screen
 * offers to set one, and the offer opens the month-goal screen. (The holiday greeting depends on
 * the real date, which the tests cannot set, so it has no test.)
 */
@RunWith(RobolectricTestRunner.class)
public class MonthGoalReminderTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void withoutAGoalThisMonthTheMainScreenOffersToSetOne() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.sportsapp.example/api/v3/users/u1/clockTasks/currentExisted", "{\"existed\":false,\"target_distance\":0}");
        ActivityController<MainSeltavelActivity_> controller = Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        MainSeltavelActivity main = controller.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof NoGoalTipDialog;
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();

        tip.findViewById(R.id.setGoalBtn).performClick();
        Intent goal = shadowOf(main).getNextStartedActivity();
        assertEquals(NewRegSetMonthGoalActivity_.class.getName(), goal.getComponent().getClassName());
        assertEquals(2, goal.getIntExtra("comeFrom", 0));
        controller.pause().stop().destroy();
    }
}
