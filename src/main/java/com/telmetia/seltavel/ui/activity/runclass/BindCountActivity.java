/*
 * Collects an account and a real name, checks them, and sends a binding request through
 * RunClassManager.BindCount with the current user's UUID. A status of 0 shows a success toast and
 * closes the screen; any other status shows the server's msg; a failed request shows a fixed
 * failure toast. initViews also creates and registers a WeChat API instance, which loginforWX
 * needs before it can send an authorization request.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.Tool;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 绑定支付宝账号
 */
public class BindCountActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mMoreAct;
    private ImageView mBack;
    private EditText mCount;//帐号
    private EditText mName;//用户名
    /**
     * Created in initViews, so loginforWX must not run before that.
     */
    public IWXAPI WXapi;
    /**
     * The same id is passed both to WXAPIFactory.createWXAPI and to registerApp.
     */
    private static String WXAPPID = "YOUR_WX_APP_ID";
    private WaitingDialog waitingDialog = null;
    private TextView mTitleName;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_count_activity);
        initViews();
    }

    private void initViews() {

        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mCount = (EditText) findViewById(R.id.count_et);
        mName = (EditText) findViewById(R.id.realname_et);
        mSubmit = (Button) findViewById(R.id.bind_submit_btn);
        mTitleName.setText("绑定支付宝账号");
        mMoreAct.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        // The third argument turns on signature checking in the WeChat SDK.
        WXapi = WXAPIFactory.createWXAPI(this, WXAPPID, true);
        WXapi.registerApp(WXAPPID);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loginforWX() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "SeltaVel";
        WXapi.sendReq(req);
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
        switch (v.getId()) {
            case R.id.left_iv:
                // Opens a new AccountManagementActivity before finishing, because that screen's
                // Alipay row finishes it before starting this one. When this screen was reached
                // from the WeChat row, the earlier instance is still below.
                Intent intent = new Intent(BindCountActivity.this, AccountManagementActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bind_submit_btn://提交
                // The name check runs on the trimmed text, so a name of only spaces is
                // rejected. The account must look like a mobile number or an
                // email; failing input is ignored silently.
                if (!TextUtils.isEmpty(mName.getText().toString().trim())) {
                    if (Tool.isMobileNO(mCount.getText().toString().trim()) || Tool.isEmail(mCount.getText().toString().trim())) {
                        // Both values are trimmed again here, so the server receives the same text
                        // that passed the checks.
                        bindCount(mCount.getText().toString().trim(), mName.getText().toString().trim());
                    }
                }
                break;
        }

    }

    private void bindCount(String count, String name) {
        // The dialog is cancelable, so the user can close it while the request runs. The callbacks
        // still fire, and dismisWaitingDialog then dismisses the already closed dialog through the
        // reference it still holds.
        showWaitingDialog("", true);
        Log.e("TGA", "bindCount");
        RunClassManager.getInstance().BindCount(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismisWaitingDialog();
                try {
                    // A missing status or msg key throws inside this try and is only logged, which
                    // leaves the form open with no toast.
                    if (jsonObject.getInt("status") == 0) {
                        Toast.makeText(BindCountActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BindCountActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                dismisWaitingDialog();
                Toast.makeText(BindCountActivity.this, "绑定失败~", Toast.LENGTH_SHORT).show();
            }
        }, UserManager.getInstance().getUser().getUserUUID(), count, name);
    }
}
