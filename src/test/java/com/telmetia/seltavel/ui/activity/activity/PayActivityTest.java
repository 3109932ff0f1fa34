/*
 * Checks the payment screen for activity a1: it loads the fee for the current user's number, shows
 * the project name and price as pending, and after the pay button is tapped the state changes to
 * unpaid in this environment. text and awaitText are package-level helpers that read a TextView by
 * id and wait until it shows a given text.
 */
package com.telmetia.seltavel.ui.activity.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theActivityFeeIsShownAndStaysUnpaidWithoutWeChat() throws Exception {
        // The user number N1 is part of the stubbed query string, so the request only matches if
        // the screen sends this number.
        UserManager.getInstance().getUser().setUserNumber("N1");
        backend.server.put("www.joggerapp.example/api/v2/onlineactivitys/a1/signups/myPay?userNumber=N1",
                "{\"tradeNo\":\"T1\",\"projectName\":\"城市夜跑\",\"price\":30.0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity_.class).putExtra("activityId", "a1");
        PayActivity pay = Robolectric.buildActivity(PayActivity_.class, intent).setup().get();

        awaitText(pay, R.id.pay_state, "待支付");
        assertEquals("城市夜跑", text(pay, R.id.pay_project_name));
        // The price 30.0 from the response is shown with the yuan suffix appended, giving 30.0元.
        assertEquals("30.0元", text(pay, R.id.pay_price));
        pay.findViewById(R.id.pay_btn).performClick();
        awaitText(pay, R.id.pay_state, "未支付");
    }

    /**
     * The view is cast to TextView, so an id of another kind of view throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitText(final Activity activity, final int id, final String expected) throws InterruptedException {
        // Waits until the view with this id shows exactly the expected text; the text is read
        // afresh on each check.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(activity, id));
            }
        });
    }
}
