/*
 * Shows the signed-in user's wallet figures fetched from the server and opens the withdraw,
 * recharge and transaction-detail screens. onCreate inflates the layout and initViews wires the
 * click targets and the pull-to-refresh, then loads the data once behind a waiting dialog. Later
 * pulls reload it without the dialog. getWallet sends the current user's UUID through
 * RunClassManager. On success it parses the "data" object with Gson into a RunWallet and fills
 * three text views; on success or failure it stops the refresh spinner. showWaitingDialog and
 * dismisWaitingDialog share the waitingDialog field.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RunWallet;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.Refresh.PullRefreshLayout;
import com.telmetia.seltavel.ui.view.WaitingDialog;

import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mRightTv;
    private RelativeLayout mRecharge, mWithdraw;
    private TextView mBalanceTv;
    private TextView mArcTv;
    private TextView mIceTv;


    /**
     * Holds the dialog opened by showWaitingDialog; null means there is nothing for
     * dismisWaitingDialog to close.
     */
    private WaitingDialog waitingDialog = null;
    PullRefreshLayout mPullRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);
        // Must follow setContentView, because the findViewById lookups in initViews search the
        // layout it inflates.
        initViews();
    }

    private void initViews() {

        mBack = (ImageView) findViewById(R.id.wallet_left_iv);
        mRightTv = (TextView) findViewById(R.id.wallet_right_tv);
        mBack.setOnClickListener(this);
        mRightTv.setOnClickListener(this);

        mBalanceTv = (TextView) findViewById(R.id.balance_tv);
        mArcTv = (TextView) findViewById(R.id.arc_tv);
        mIceTv = (TextView) findViewById(R.id.ice_tv);
        mRecharge = (RelativeLayout) findViewById(R.id.recharge_rl);
        mWithdraw = (RelativeLayout) findViewById(R.id.withdraw_rl);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.wallet_layout);

        mWithdraw.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // false skips the waiting dialog, since the pull gesture already shows the
                // layout's own spinner.
                getWallet(false);
            }
        });
        // Initial load with the dialog; the figures are not reloaded in onResume, only by this
        // call and by later pulls.
        getWallet(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void showWaitingDialog(String msg, boolean iscancel) {
        // Nothing is shown while the activity is finishing, so no dialog gets attached to a
        // closing window.
        if (!isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            // The reference is cleared afterwards so a second call finds null and does nothing.
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }



    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch with no action.
        switch (v.getId()) {
            case R.id.wallet_left_iv:
                finish();
                break;
            case R.id.withdraw_rl:
                Intent WithdrawIntent = new Intent(WalletActivity.this, WithdrawActivity.class);
                startActivity(WithdrawIntent);
                break;
            case R.id.wallet_right_tv:
                Intent intent=new Intent(WalletActivity.this,TransactionDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.recharge_rl:
                Intent RechargeIntent = new Intent(WalletActivity.this, RechargeActivity.class);
                startActivity(RechargeIntent);
                break;
        }
    }


    /**
     * isShowdg decides whether this call opens the dialog; both callbacks close it only in that
     * case, so a pull refresh leaves dialog handling alone.
     */
    private void getWallet(boolean isShowdg) {
        if (isShowdg) {
            showWaitingDialog("", true);
        }
        RunClassManager.getInstance().getUerRunClassMoney(null, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Called on every success, which is harmless when no pull refresh is in progress.
                mPullRefreshLayout.setRefreshing(false);
                if (isShowdg) {
                    dismisWaitingDialog();
                }
                Gson gson = new Gson();
                try {

                    // The "data" object is turned back into a string for Gson to map onto
                    // RunWallet; a missing "data" key throws and skips all three setText calls.
                    RunWallet mWallet=gson.fromJson(String.valueOf(jsonObject.getJSONObject("data")),RunWallet.class);
                    mBalanceTv.setText(mWallet.getLeftMoney());
                    mArcTv.setText(mWallet.getTotalIncome());
                    mIceTv.setText(mWallet.getIceMoney());



                } catch (Exception e) {
                    // Any parse failure is only logged, and the views keep whatever text they had.
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure only the spinner and dialog are cleared; the previously shown figures
                // remain.
                mPullRefreshLayout.setRefreshing(false);
               if (isShowdg) {
                   dismisWaitingDialog();
               }
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }
}
