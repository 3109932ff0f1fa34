/*
 * Loads the current user's order for the activity named by the activityId extra, shows its name
 * and price, and enables payment only once that order is in mOrder. Pressing pay asks PayManager
 * for a WeChat order by the order's trade number, then WXPayUtil.pay hands it to WeChat, and its
 * boolean result decides which state text is shown. Both managers deliver results through shared
 * fields that the callbacks read back.
 */
package com.telmetia.seltavel.ui.activity.activity;

import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.pay.Order;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.querymanager.PayManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.WXPayUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 活动报名费支付：取本人在该活动的订单，向服务端要微信签名后交给微信支付。
 * 微信没有接下支付（未安装、下单失败）时显示未支付。ActivityDetailActivity在本页返回后重新加载。
 */
@EActivity(R.layout.pay_activity)
public class PayActivity extends BaseActionBarActivity {

    @ViewById(R.id.pay_project_name)
    TextView projectName;
    @ViewById(R.id.pay_price)
    TextView price;
    @ViewById(R.id.pay_state)
    TextView payState;
    @ViewById(R.id.pay_btn)
    Button payBtn;

    @Extra
    String activityId;

    Order mOrder;

    @AfterViews
    void init() {
        setActionBarTitle("支付");
        // Kept disabled until the order arrives, because onPay reads mOrder.tradeNo.
        payBtn.setEnabled(false);
        ActivityQManager.getInstance().getOrder(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The order is read from the field the manager filled, not from the JSON passed to
                // the callback.
                mOrder = ActivityQManager.getInstance().orderResponse;
                projectName.setText(mOrder.projectName);
                price.setText(mOrder.price + "元");
                payState.setText("待支付");
                payBtn.setEnabled(true);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure the button stays disabled, so payment cannot start without an order.
                payState.setText("获取订单失败");
            }
        }, activityId, UserManager.getInstance().getUser().getUserNumber());
    }

    @Click(R.id.pay_btn)
    void onPay() {
        PayManager.getInstance().getWXOrder(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // true means the order was handed to WeChat and the screen waits for its result;
                // false shows unpaid.
                showPayState(WXPayUtil.pay(PayActivity.this, PayManager.getInstance().wxOrderEntry));
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                showPayState(false);
            }
        }, mOrder.tradeNo);
    }

    private void showPayState(boolean sent) {
        payState.setText(sent ? "等待微信支付结果" : "未支付");
    }
}
