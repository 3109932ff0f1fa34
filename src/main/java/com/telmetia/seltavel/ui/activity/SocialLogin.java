/*
 * Shared by both entry screens. authorize asks ShareSDK for the chosen platform's user, and
 * onComplete maps the platform to an account type and id and calls login, which passes them to
 * UserManager.socialLogin. On success the user object decides between the complete-info screen and
 * toMain; on failure the static FAIL listener shows the server message. Every successful path
 * finishes the host activity.
 */
package com.telmetia.seltavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.MessageResponse;
import com.telmetia.seltavel.bean.querybean.user.SocialAccountTypes;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.register.CompleteInfoActivity_;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * StartActivity 与 LoginActivity 共用的登录后续：第三方账号（QQ、微信、微博，或合作方启动带来的账号）
 * 经 UserManager 登录，新用户去完善资料，老用户进入主界面；登录失败时显示服务器的提示。
 */
class SocialLogin implements PlatformActionListener {

    /**
     * The host whose fragment manager is used for the login request and which is finished after
     * navigating.
     */
    private final FragmentActivity activity;

    SocialLogin(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 按所点的按钮（login_qq / login_wechat / login_weibo）向第三方平台授权并取用户信息，
     * 结果回到 onComplete / onError / onCancel
     */
    void authorize(int buttonId) {
        Platform platform;
        if (buttonId == R.id.login_qq) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if (buttonId == R.id.login_wechat) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else {
            // Any id other than the QQ and WeChat buttons falls through to Weibo.
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        platform.setPlatformActionListener(this);
        // Starts authorization and the user info request; results come back through this listener.
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (platform instanceof Wechat) {
            // 微信以 unionid 作为账号的唯一标识（与 BindingFragment 一致）
            login(SocialAccountTypes.WECHAT.toString(), String.valueOf(res.get("unionid")), null);
        } else if (platform instanceof QQ) {
            login(SocialAccountTypes.QQ.toString(), platform.getDb().getUserId(), null);
        } else {
            login(SocialAccountTypes.WEIBO.toString(), platform.getDb().getUserId(), null);
        }
        // The platform's stored authorization is cleared after each attempt, so the next tap
        // authorizes again.
        platform.removeAccount();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastUtils.showToast(platform.getName() + "登录失败", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastUtils.showToast(platform.getName() + "登录被取消", Toast.LENGTH_SHORT);
    }

    /** 以账号类型与账号 id 登录；name 为新用户完善资料时预填的昵称 */
    void login(String socialaccount, String socialaccountid, final String name) {
        UserManager.getInstance().socialLogin(activity.getSupportFragmentManager(), socialaccount, socialaccountid,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // isNew is read from the user object that UserManager has just updated
                        // from the response.
                        if (UserManager.getInstance().getUser().isNew()) {
                            Intent intent = new Intent(activity, CompleteInfoActivity_.class);
                            intent.putExtra("isThirdLogin", true);
                            // name is null for the three platform logins, so only the partner
                            // launch from StartActivity pre-fills a nickname.
                            UserManager.getInstance().getUser().setName(name);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            toMain(activity);
                        }
                    }
                }, FAIL);
    }

    /** 登录成功：进入主界面并关闭当前页 */
    static void toMain(Activity activity) {
        // count carries the group count into the main screen, the same way LaunchAdActivity does.
        Intent intent = new Intent(activity, MainSeltavelActivity_.class);
        intent.putExtra("count", UserManager.getInstance().getUser().getGroupCount());
        activity.startActivity(intent);
        activity.finish();
    }

    /** 登录被拒：显示服务器返回的提示 */
    static final SeltaVelJsonRequest.FailListener FAIL = new SeltaVelJsonRequest.FailListener() {
        @Override
        public void onFail(int responseCode, JSONObject jsonObject) {
            // The whole error body is parsed as a MessageResponse, and a missing message falls
            // back to a generic text.
            String message = new Gson().fromJson(jsonObject.toString(), MessageResponse.class).getMessage();
            ToastUtils.showToast(message == null ? "登录失败" : message, Toast.LENGTH_SHORT);
        }
    };
}
