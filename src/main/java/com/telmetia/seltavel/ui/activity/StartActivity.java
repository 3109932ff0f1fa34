/*
 * Every exit finishes this screen. Login and register open their pages and finish. The social
 * buttons and the partner launch go through a SocialLogin bound to this activity, which finishes
 * it after navigating.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.register.RegisterActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;

/**
 * 未登录时的起始页：登录、注册、第三方账号登录。
 * 合作方启动（WelcomeActivity 转来的 lanKaKey/lanKaUid/lanKaName）时直接以合作方账号登录，
 * lanKaKey 为账号类型，lanKaUid 为账号 id，lanKaName 为新用户预填的昵称。
 */
@EActivity(R.layout.start_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class StartActivity extends FragmentActivity {

    @Extra
    String lanKaKey;
    @Extra
    String lanKaUid;
    @Extra
    String lanKaName;

    private SocialLogin socialLogin;

    @AfterViews
    void init() {
        socialLogin = new SocialLogin(this);
        // Only lanKaKey is checked; lanKaUid and lanKaName are passed on as they are, even if they
        // are null.
        if (lanKaKey != null) {
            socialLogin.login(lanKaKey, lanKaUid, lanKaName);
        }
    }

    // 登录页与注册页返回时都重新打开本页，所以这里离开时关闭本页
    @Click(R.id.login)
    void login() {
        startActivity(new Intent(this, LoginActivity_.class));
        finish();
    }

    @Click(R.id.register)
    void register() {
        startActivity(new Intent(this, RegisterActivity_.class));
        finish();
    }

    @Click({R.id.login_qq, R.id.login_wechat, R.id.login_weibo})
    void socialLogin(View view) {
        // Uses the same button ids as LoginActivity, so SocialLogin maps them the same way.
        socialLogin.authorize(view.getId());
    }
}
