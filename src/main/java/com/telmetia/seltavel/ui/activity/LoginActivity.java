/*
 * Checks the phone number and password locally, hides the keyboard, then hands the credentials to
 * UserManager. Success goes to the main screen through SocialLogin.toMain, and failure shows the
 * server message through the shared SocialLogin.FAIL. Third-party buttons are forwarded to a
 * SocialLogin bound to this activity.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 手机号 + 密码登录（手机号与密码按注册页 PhoneEnterFragment、PasswordFragment 的规则检查），
 * 也可用第三方账号登录；成功后进入主界面。
 */
@EActivity(R.layout.login_activity)
public class LoginActivity extends BaseActionBarActivity {

    @ViewById(R.id.phone_number)
    EditText mPhoneEditText;
    @ViewById(R.id.password)
    EditText mPassword;

    private SocialLogin socialLogin;

    @AfterViews
    void init() {
        setActionBarTitle("登录");
        socialLogin = new SocialLogin(this);
    }

    @Click(R.id.login)
    void login() {
        String phone = mPhoneEditText.getText().toString().trim();
        // The trimmed input must be 11 digits starting with 13, 15, 17 or 18. For example,
        // 13812345678 passes, while 14812345678 and 1381234567 fail.
        if (!Pattern.matches("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$", phone)) {
            ToastUtils.showToast("输入手机号不正确", Toast.LENGTH_SHORT);
            return;
        }
        // 至少 6 位且含数字
        String password = mPassword.getText().toString();
        // The password is not trimmed. For example, abcde1 passes and abcdef fails because it has
        // no digit.
        if (password.length() < 6 || !Pattern.compile("[0-9]").matcher(password).find()) {
            ToastUtils.showToast("密码不符合规范", Toast.LENGTH_LONG);
            return;
        }
        Util.hideIM(mPassword);
        UserManager.getInstance().login(getSupportFragmentManager(), phone, password, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                SocialLogin.toMain(LoginActivity.this);
            }
        }, SocialLogin.FAIL);
    }

    @Click(R.id.forget_password)
    void forgetPassword() {
        startActivity(new Intent(this, ResetPasswordActivity_.class));
    }

    @Click({R.id.login_qq, R.id.login_wechat, R.id.login_weibo})
    void socialLogin(View view) {
        socialLogin.authorize(view.getId());
    }

    /** 与注册页一样，返回起始页 */
    @Override
    public void onBackPressed() {
        // Finishing here depends on StartActivity having finished itself when it opened this page.
        startActivity(new Intent(this, StartActivity_.class));
        finish();
    }
}
