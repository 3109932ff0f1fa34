/*
 * Lets the user withdraw part of the wallet balance. It loads the available amount and any linked
 * "aliAccount" value, keeps the typed amount at or below that balance, previews the amount
 * received and submits the request. getWallet fills the account row and balance label and sets
 * withdrawBig. The TextWatcher reads withdrawBig to clamp the amount field and writes the preview
 * into mActualTv. The submit click passes the trimmed field text to AliWithdraw. The content area
 * and the no-network view both start hidden, and getWallet's callbacks show exactly one of them.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.Refresh.PullRefreshLayout;
import com.telmetia.seltavel.ui.view.WaitingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitleName;
    private ImageView mMoreAct;
    private ImageView mBack;
    private LinearLayout mHasNet;
    private View mView;
    PullRefreshLayout mPullRefreshLayout;
    private RelativeLayout mCountInfos;
    private TextView mCountInfo;
    private ImageView mCountIcon;
    private TextView mCanWithdrawTv;
    private TextView mAllWithdrawTv;
    private TextView mActualTv;
    private Button mSubmit;
    private EditText mWithdrawNo;

    private WaitingDialog waitingDialog = null;

    /**
     * The watcher checks withdrawSmall only against -1; -1 in either bound turns off both clamping
     * and the preview.
     */
    private double withdrawSmall = 1;
    /**
     * Upper bound for the typed amount, replaced by the server's leftMoney on each successful
     * load; until then the cap is 999.
     */
    private double withdrawBig = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity);
        initViews();
    }

    private void initViews() {
        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("提现");
        mMoreAct.setVisibility(View.GONE);
        mCountInfos = (RelativeLayout) findViewById(R.id.withdraw_count_rl);
        mHasNet = (LinearLayout) findViewById(R.id.hasnet_ll);
        mView = findViewById(R.id.withdraw_nonetword);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.withdraw_layout);
        mCountInfo = (TextView) findViewById(R.id.my_count_name);
        mCountIcon = (ImageView) findViewById(R.id.ali_iv);
        mCanWithdrawTv = (TextView) findViewById(R.id.withdraw_count_tv);
        mAllWithdrawTv = (TextView) findViewById(R.id.all_withtv);
        mActualTv = (TextView) findViewById(R.id.actualmoney_tv);
        mSubmit = (Button) findViewById(R.id.withdraw_submit_btn);
        mWithdrawNo = (EditText) findViewById(R.id.withdraw_et);


        mSubmit.setOnClickListener(this);
        // Both areas stay hidden until the first response decides which one to show.
        mView.setVisibility(View.GONE);
        mHasNet.setVisibility(View.GONE);
        mCountInfos.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAllWithdrawTv.setOnClickListener(this);

        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWallet(false);
            }
        });

        // Initial load with the waiting dialog; pulls reload without it.
        getWallet(true);

        mWithdrawNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // start is the index where the edit begins, so this branch runs only for edits
                // from the third character onward.
                if (start > 1) {
                    if (withdrawSmall != -1 && withdrawBig != -1) {
                        try {
                            double num = Double.valueOf(s.toString());
                            if (num > withdrawBig) {
                                String num1 = String.valueOf(withdrawBig);
                            }
                        } catch (NumberFormatException e) {

                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the ones caused by setText below.
                if (s != null && !s.equals("")) {

                    if (withdrawSmall != -1 && withdrawBig != -1) {
                        double num = 0;
                        try {
                            // Text that does not parse, such as "" or ".", leaves num at 0, so no
                            // clamping happens for it.
                            num = Double.valueOf(s.toString());
                        } catch (NumberFormatException e) {

                        }

                        // clamp the entered amount to the available balance
                        if (num > withdrawBig) {
                            String num1 = String.valueOf(withdrawBig);
                            // This setText fires the watcher again with the clamped text, e.g. a
                            // balance of 50.0 turns "75" into "50.0". On that pass num equals
                            // withdrawBig, so the clamp is not repeated and the recursion stops.
                            mWithdrawNo.setText(num1);
                        }
                        // The field is read again rather than s, because the clamp above may have
                        // replaced its text.
                        if (mWithdrawNo.getText().toString().trim().equals("")) {
                            mActualTv.setText("0.00");
                        } else {
                            // amount actually received after the 0.6% deduction
                            try {
                                // Example: "100" gives 100 × 0.994 = 99.4, formatted as "99.40";
                                // String.format uses the default locale, so the decimal separator
                                // follows the device.
                                mActualTv.setText(String.valueOf((String.format("%.2f",
                                        Double.valueOf(mWithdrawNo.getText()
                                                .toString().trim()) * (0.994)))));
                            } catch (NumberFormatException e) {
                                // Text that passes the emptiness check but does not parse, such as
                                // ".", shows 0.00.
                                mActualTv.setText("0.00");
                            }
                        }
                    }
                }
            }
        });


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


    /**
     * Skipped while finishing so no dialog is attached to a closing window; the new dialog is kept
     * in waitingDialog.
     */
    public void showWaitingDialog(String msg, boolean iscancel) {
        if (!isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    public void dismisWaitingDialog() {
        // Dismissed and cancelled, then cleared so a repeat call does nothing.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.withdraw_count_rl:
                Intent intent=new Intent(WithdrawActivity.this,AccountManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.withdraw_submit_btn:
                // The trimmed text is sent unparsed, so it can be any string the field holds when
                // the button is pressed.
                AliWithdraw(mWithdrawNo.getText().toString().trim());
                break;
            case R.id.all_withtv:
                // drop the trailing currency unit from the balance text
                mWithdrawNo.setText(mCanWithdrawTv.getText().toString().trim().substring(0,mCanWithdrawTv.getText().toString().trim().length()-1));
                break;
        }
    }


    /**
     * Same request as the wallet screen, but the JSON is read field by field, and success or
     * failure also switches between the content area and the no-network view.
     */
    private void getWallet(boolean isShowdg) {
        if (isShowdg) {
            showWaitingDialog("", true);
        }
        RunClassManager.getInstance().getUerRunClassMoney(null, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                mPullRefreshLayout.setRefreshing(false);
                if (isShowdg) {
                    dismisWaitingDialog();
                }

                try {
                    // The content area is shown before parsing, so it becomes visible even when
                    // the body turns out to be malformed.
                    mHasNet.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.GONE);
                    JSONObject object = jsonObject.getJSONObject("data");

                    // When the key is present its value is shown with the icon; otherwise the icon
                    // is hidden and a prompt to add an account is shown.
                    if (object.has("aliAccount")) {
                        mCountIcon.setVisibility(View.VISIBLE);
                        mCountInfo.setText(object.getString("aliAccount"));
                    } else {
                        mCountIcon.setVisibility(View.GONE);
                        mCountInfo.setText("添加提现账号");
                        mCountInfos.setClickable(true);
                    }
                    // The label gets the currency suffix that the all_withtv click later strips.
                    // If leftMoney is missing, getString throws before either the label or the cap
                    // changes. If leftMoney cannot be read as a double, the label is updated but
                    // withdrawBig keeps its old value.
                    mCanWithdrawTv.setText(object.getString("leftMoney") + "元");
                    withdrawBig = object.getDouble("leftMoney");

                } catch (Exception e) {
                    // Parse failures are only logged.
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                mPullRefreshLayout.setRefreshing(false);
                if (isShowdg) {
                    dismisWaitingDialog();
                }
                // A failed request hides the content and shows the no-network view.
                mHasNet.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * Sends money together with the user's UUID. A "status" of 0 shows a fixed success toast, any
     * other status shows the server's "msg", and a failed request shows a fixed failure toast. The
     * balance is not reloaded afterwards.
     */
    private void AliWithdraw(String money) {
        RunClassManager.getInstance().ALiWithdraw(null, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 0) {
                        Toast.makeText(WithdrawActivity.this, "提现成功~", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WithdrawActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A body without "status" (or without "msg" on a non-zero status) is only
                    // logged, and no toast appears.
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                Toast.makeText(WithdrawActivity.this, "提现失败~", Toast.LENGTH_SHORT).show();

            }
        }, UserManager.getInstance().getUser().getUserUUID(), money);
    }


}
