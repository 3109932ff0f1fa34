/*
 * Shows the account management screen: a title bar with its right icon hidden, a back icon that
 * closes the screen, and two rows that each open BindCountActivity. The Alipay row also finishes
 * this screen, while the WeChat row leaves it on the stack. The waiting-dialog helpers keep at
 * most one dialog reference in waitingDialog.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.WaitingDialog;

/**
 * 帐号管理
 */
public class AccountManagementActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mMoreAct;
    private ImageView mBack;
    private TextView mTitleName;
    /**
     * Set by showWaitingDialog and reset to null by dismisWaitingDialog, so a dismiss without an
     * earlier show does nothing.
     */
    private WaitingDialog waitingDialog = null;
    private RelativeLayout mAddWx;//绑定微信帐号
    private RelativeLayout mAddAli;//绑定支付宝帐号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_managerment_activity);
        initViews();
    }

    private void initViews() {

        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("账号管理");
        mMoreAct.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mAddWx = (RelativeLayout) findViewById(R.id.add_wxcount);
        mAddAli = (RelativeLayout) findViewById(R.id.add_alicount);
        mAddAli.setOnClickListener(this);
        mAddWx.setOnClickListener(this);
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
        // Skips showing when the activity is finishing, which avoids attaching a dialog to a
        // window that is going away.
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
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Both bind rows start the same activity with no extras, so BindCountActivity cannot tell
        // which row was tapped.
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.add_wxcount://绑定微信账号
                Intent intent = new Intent(AccountManagementActivity.this, BindCountActivity.class);
                startActivity(intent);
                break;
            case R.id.add_alicount://绑定支付宝账号
                Intent intent1 = new Intent(AccountManagementActivity.this, BindCountActivity.class);
                startActivity(intent1);
                // Unlike the WeChat branch, this one closes the screen, so coming back here relies
                // on BindCountActivity starting a new instance.
                finish();
                break;
        }
    }
}
