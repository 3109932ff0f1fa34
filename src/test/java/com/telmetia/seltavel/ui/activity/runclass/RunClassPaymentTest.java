/*
 * Four tests around run-class money. The first is a wallet recharge and the second is joining a
 * class through its week page and the payment screen. The third is a joined class's week page
 * before any run, and the fourth is the ranking's medals. Both payment tests wait until the state
 * text reads 未支付, then read the order body posted to pay/genOrder. The @Before method sets the
 * user UUID that the orders carry as guid.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Paying into the run-class service: the order goes to pay/genOrder. The backend stand-in only
 * echoes it (no signed WeChat order comes back), so no payment starts and the screen says unpaid.
 * A joined class's week page shows its money and run bars even before the first run, and its
 * ranking's medals go by rank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RunClassPaymentTest {

    /**
     * Common path prefix; each test appends an endpoint to build the keys for canned replies and
     * posted bodies.
     */
    private static final String API = "club-api.example/seltavel-paoban/v1/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        // The guid "u1" checked in the recharge order comes from this UUID.
        UserManager.getInstance().getUser().setUserUUID("u1");
    }

    @Test
    public void rechargeFromTheWalletOrdersTheAmountAndStaysUnpaid() throws Exception {
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        wallet.findViewById(R.id.recharge_rl).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();

        ((EditText) recharge.findViewById(R.id.recharge_money_et)).setText("50");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // The order body is read only after the state text shows unpaid, so the request has been
        // made by then.
        awaitUnpaid(recharge, R.id.recharge_state_tv);

        JSONObject order = new JSONObject(backend.server.get(API + "pay/genOrder"));
        assertEquals("u1", order.getString("guid"));
        // The amount is typed as text but sent as a number. A delta of 0 makes 50.0 an exact
        // match.
        assertEquals(50.0, order.getDouble("money"), 0);
    }

    @Test
    public void joiningARunClassPaysEveryRunOfTheWeek() throws Exception {
        // The fields that matter for the total are weekCount 3 and money 10.5 per run. totalMoney
        // is not used by this test.
        backend.server.put(API + "paoban/detail", "{\"data\":{\"name\":\"晨跑班\",\"weekCount\":3,\"minKm\":5,"
                + "\"money\":10.5,\"joinCount\":4,\"totalMoney\":126,\"startTime\":1700000000000,"
                + "\"endTime\":1700600000000,\"joined\":false,\"imgUrl\":\"\"}}");
        Intent detail = new Intent().putExtra("id", "7");
        final RunWeekDetailsActivity week = Robolectric.buildActivity(RunWeekDetailsActivity.class, detail).setup().get();
        // Waiting for the title from the reply ensures the week page has applied the detail before
        // the join button is tapped.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "晨跑班".equals(((TextView) week.findViewById(R.id.run_title_tv)).getText().toString());
            }
        });
        week.findViewById(R.id.run_join_btn).performClick();
        PaymentAmountActivity payment = Robolectric.buildActivity(PaymentAmountActivity.class,
                shadowOf(week).getNextStartedActivity()).setup().get();

        // The total is weekCount times money, so 3 × 10.5 = 31.5.
        assertEquals("合计：31.5元", ((TextView) payment.findViewById(R.id.payment_total_tv)).getText().toString());
        payment.findViewById(R.id.payment_btn).performClick();
        awaitUnpaid(payment, R.id.payment_state_tv);

        JSONObject order = new JSONObject(backend.server.get(API + "pay/genOrder"));
        // The id passed as the string extra "7" must come back in the order as paobanId 7.
        assertEquals(7, order.getInt("paobanId"));
        assertEquals(31.5, order.getDouble("money"), 0);
    }

    @Test
    public void aJoinedClassBeforeItsFirstRunShowsItsMoneyAndBars() throws Exception {
        // Same detail as the join test, but joined is true and weekRunRecords is empty, which
        // means no run has been recorded yet.
        backend.server.put(API + "paoban/detail", "{\"data\":{\"name\":\"晨跑班\",\"weekCount\":3,\"minKm\":5,"
                + "\"money\":10.5,\"joinCount\":4,\"totalMoney\":126,\"startTime\":1700000000000,"
                + "\"endTime\":1700600000000,\"joined\":true,\"weekRunRecords\":[],\"imgUrl\":\"\"}}");
        final RunWeekDetailsActivity week = Robolectric.buildActivity(RunWeekDetailsActivity.class,
                new Intent().putExtra("id", "7")).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "晨跑班".equals(((TextView) week.findViewById(R.id.run_title_tv)).getText().toString());
            }
        });
        // The money text shows totalMoney as 126, not 126.0.
        assertEquals("126", ((TextView) week.findViewById(R.id.run_money_tv)).getText().toString());
        // One bar per run of the week, so 3 bars for weekCount 3, even with no run records.
        assertEquals(3, ((ViewGroup) week.findViewById(R.id.run_begin_contain)).getChildCount());
    }

    @Test
    public void theRankingsMedalsGoByRankAndTheUsersOwnRowRepeatsTheirs() throws Exception {
        backend.server.put(API + "paoban/rank", "{\"data\":{\"rankList\":["
                + "{\"userName\":\"我\",\"runCount\":3,\"weekCount\":3,\"image\":\"\",\"guid\":\"u1\"},"
                + "{\"userName\":\"李雷\",\"runCount\":2,\"weekCount\":3,\"image\":\"\",\"guid\":\"u2\"},"
                + "{\"userName\":\"韩梅梅\",\"runCount\":1,\"weekCount\":3,\"image\":\"\",\"guid\":\"u3\"}]}}");
        // Universal Image Loader refuses display calls until init has been called, and the rank
        // rows carry image fields.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        RunWeekDetailsActivity week = Robolectric.buildActivity(RunWeekDetailsActivity.class,
                new Intent().putExtra("id", "7")).setup().get();
        final ListView ranks = (ListView) week.findViewById(R.id.myclass_recycler);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Four rows are expected: the user's own row plus the three ranked users.
                return ranks.getAdapter().getCount() == 4;
            }
        });
        // the user's own row first, then the ranking
        int[] medals = {R.drawable.rank_one, R.drawable.rank_one, R.drawable.rank_two, R.drawable.rank_three};
        // Row 0 is u1's own row, which repeats u1's first place. Rows 1 to 3 follow the ranking,
        // so the expected medals are one, one, two, three.
        for (int i = 0; i < medals.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position, whatever
            // the ListView has laid out.
            View row = ranks.getAdapter().getView(i, null, ranks);
            ImageView medal = (ImageView) row.findViewById(R.id.rank_iv);
            assertEquals(View.VISIBLE, medal.getVisibility());
            // Compares the resource id the medal drawable was created from, not the pixels.
            assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Polls until the given state text reads 未支付. Both payment tests call it after tapping pay and
     * before reading the genOrder body.
     */
    private static void awaitUnpaid(final Activity activity, final int stateId) throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "未支付".equals(((TextView) activity.findViewById(stateId)).getText().toString());
            }
        });
    }
}
