/*
 * Shows the payment to join a run class. onCreate multiplies the money extra by the weekcount
 * extra into mTotal and shows both. The pay button builds a WeChat order for the class id and the
 * current user, and hands it to RechargeActivity.pay, which writes the outcome into mPayState.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.PayOrderJoinClass;
import com.telmetia.seltavel.manager.UserManager;

/**
 * 加入约跑的支付：金额为每次金额(money)乘每周次数(weekcount)，按跑班id(id)下单后经微信支付
 */
public class PaymentAmountActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mPayState;
    private String mId;
    private double mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_amount_activity);
        ((TextView) findViewById(R.id.title_name)).setText("支付金额");
        mPayState = (TextView) findViewById(R.id.payment_state_tv);
        findViewById(R.id.left_iv).setOnClickListener(this);
        findViewById(R.id.payment_btn).setOnClickListener(this);

        mId = getIntent().getStringExtra("id");
        int weekCount = getIntent().getIntExtra("weekcount", 0);
        double money = getIntent().getDoubleExtra("money", 0);
        // Missing extras default to 0, so the total is 0; for example, 20.0 per time and 3 times
        // gives 60.0.
        mTotal = weekCount * money;
        ((TextView) findViewById(R.id.payment_detail_tv)).setText(money + "元/每次 × " + weekCount + "次");
        ((TextView) findViewById(R.id.payment_total_tv)).setText("合计：" + mTotal + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.payment_btn:
                PayOrderJoinClass order = new PayOrderJoinClass();
                order.setChannel(RechargeActivity.CHANNEL_WECHAT);
                order.setGuid(UserManager.getInstance().getUser().getUserUUID());
                order.setMoney(mTotal);
                // The "id" extra must be a decimal integer string, because it is parsed into the
                // class id.
                order.setPaobanId(Integer.parseInt(mId));
                RechargeActivity.pay(this, order, mPayState);
                break;
        }
    }
}
