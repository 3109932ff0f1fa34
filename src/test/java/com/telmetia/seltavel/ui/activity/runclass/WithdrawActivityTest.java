/*
 * Checks the wallet balance, the withdraw screen and a withdrawal of the whole balance to Alipay.
 * The wallet shows leftMoney from the user/score reply, and the withdraw screen it opens shows the
 * same balance and the account. Tapping "all" previews the amount after the deduction, and
 * submitting must hit the cash endpoint with the whole balance as money. The test passes once the
 * success toast appears.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet: the balance is shown, and withdrawing all of it to Alipay asks for the whole balance
 * while previewing what arrives after the 0.6% deduction.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /**
     * Common path prefix for the user/score and pay/cash keys.
     */
    private static final String API = "club-api.example/seltavel-paoban/v1/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void withdrawingTheWholeBalancePreviewsTheDeductionAndAsksForIt() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // The reply key includes guid=u1, so the wallet's request must carry the UUID set just
        // above to be answered.
        backend.server.put(API + "user/score?guid=u1",
                "{\"data\":{\"leftMoney\":\"88.5\",\"totalIncome\":\"120.0\",\"iceMoney\":\"10.0\",\"aliAccount\":\"han@example.com\"}}");
        // The key fixes money=88.5, so only a request for the whole balance gets this status 0
        // reply.
        backend.server.put(API + "pay/cash/alipay?guid=u1&money=88.5", "{\"status\":0}");
        backend.refusePlainHttp();
        final WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        awaitText(wallet, R.id.balance_tv, "88.5");

        wallet.findViewById(R.id.withdraw_rl).performClick();
        final WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        awaitText(withdraw, R.id.withdraw_count_tv, "88.5元");
        assertEquals("han@example.com", text(withdraw, R.id.my_count_name));
        withdraw.findViewById(R.id.all_withtv).performClick();
        // 88.5 × 0.006 = 0.531, and 88.5 − 0.531 = 87.969, which shows with two decimals as 87.97.
        assertEquals("87.97", text(withdraw, R.id.actualmoney_tv));

        withdraw.findViewById(R.id.withdraw_submit_btn).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "提现成功~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Reads a view's text as a String. The view with the given id must be a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view's text equals expected exactly, so any unit such as 元 must be part of
     * the expected string.
     */
    private static void awaitText(final android.app.Activity activity, final int id, final String expected)
            throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return expected.equals(text(activity, id));
            }
        });
    }
}
