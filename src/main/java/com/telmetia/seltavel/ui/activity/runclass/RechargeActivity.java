/*
 * Tops up the wallet. The amount entered is parsed, and anything blank, non-numeric, zero or
 * negative is rejected with a message. Otherwise a WeChat order is built for the current user and
 * passed to pay. The static pay is shared with PaymentAmountActivity: it requests an order from
 * RunClassManager, hands the returned WeChat order data to WXPayUtil, and writes the outcome into
 * the given TextView.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.WxOrderEntry;
import com.telmetia.seltavel.bean.runclass.PayOrderJoinClass;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.Tool;
import com.telmetia.seltavel.util.WXPayUtil;

import org.json.JSONObject;

/**
 * 钱包充值：输入金额下单，经微信支付；微信没有接下支付时显示未支付
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 支付渠道：微信
     */
    static final int CHANNEL_WECHAT = 1;

    private EditText mMoney;
    private TextView mPayState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        ((TextView) findViewById(R.id.title_name)).setText("充值");
        mMoney = (EditText) findViewById(R.id.recharge_money_et);
        mPayState = (TextView) findViewById(R.id.recharge_state_tv);
        findViewById(R.id.left_iv).setOnClickListener(this);
        findViewById(R.id.recharge_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.recharge_btn:
                double money;
                try {
                    // Blank or non-numeric input such as "abc" falls back to 0 and is then
                    // rejected below.
                    money = Double.parseDouble(mMoney.getText().toString().trim());
                } catch (NumberFormatException e) {
                    money = 0;
                }
                // Rejects zero and negative amounts, so only a positive amount reaches pay.
                if (money <= 0) {
                    Tool.showMessage(this, "请输入正确的金额~");
                    break;
                }
                PayOrderJoinClass order = new PayOrderJoinClass();
                order.setChannel(CHANNEL_WECHAT);
                order.setGuid(UserManager.getInstance().getUser().getUserUUID());
                order.setMoney(money);
                pay(this, order, mPayState);
                break;
        }
    }

    /**
     * 向跑班服务下单，把返回的微信订单（status为0时的data）交给微信，并在state上显示结果
     */
    static void pay(final Context context, PayOrderJoinClass order, final TextView state) {
        RunClassManager.getInstance().getOrder(null, order, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A missing status reads as -1, so only status 0 with a "data" object counts as a
                // usable order.
                JSONObject data = jsonObject.optInt("status", -1) == 0 ? jsonObject.optJSONObject("data") : null;
                // WXPayUtil.pay is called only when data exists, and its boolean result picks the
                // text shown.
                boolean sent = data != null
                        && WXPayUtil.pay(context, new Gson().fromJson(data.toString(), WxOrderEntry.class));
                state.setText(sent ? "等待微信支付结果" : "未支付");
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // Any failed request shows "未支付" ("not paid"), the same as a response that could
                // not be handed to WeChat.
                state.setText("未支付");
            }
        });
    }
}
