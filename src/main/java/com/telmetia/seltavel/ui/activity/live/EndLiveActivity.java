/*
 * Closing screen of a watched live stream: it shows the attendance count and offers sharing to
 * five platforms through ShareSDK, or a return to the main screen. A share button calls
 * getShareInfo with a message code. That method asks LiveManager for share data built from the
 * intent extras, stores the result in mLiveShareEntry and sends the code to mHandler.
 * handleMessage then builds the platform's ShareParams from that entry and shares. The return
 * button and the back key both post EventRefreshLive on the default EventBus before finishing,
 * which lets list screens reload.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveShareEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActivity;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 直播观看结束进行分享
 */
@EActivity(R.layout.activity_end_live)
public class EndLiveActivity extends BaseActivity {
    //直播观看人数
    @Extra("attendance")
    int mount;
    // 用户昵称
    @Extra("nick")
    String nick;
    //用户ID
    @Extra("userId")
    String userId;
    //直播Url
    @Extra("play_url")
    String playUrl;
    // 已观看多少人
    @ViewById(R.id.have_seen_tv)
    TextView haveSeen;
    //分享信息
    private LiveShareEntry mLiveShareEntry;

    /**
     * Message codes for mHandler. Codes 0 to 4 pick the share target and are sent by getShareInfo
     * once share data has arrived; codes 5 and 6 carry the Weibo result back so its toast is shown
     * from handleMessage.
     */
    protected static final int MSG_SHARE_MOMENT = 1;
    protected static final int MSG_SHARE_WECHAT = 0;
    private static final int MSG_SHARE_QQ = 2;
    private static final int MSG_SHARE_QQZONE = 3;
    private static final int MSG_SHARE_WEIBO = 4;
    private static final int MSG_SHARE_WEIBO_SUCCESS = 5;
    private static final int MSG_SHARE_WEIBO_FAIL = 6;
    /**
     * Bound to the main looper, so every share call and toast in handleMessage runs on the UI
     * thread. Each share case reads mLiveShareEntry, so a share code must only be sent after
     * getShareInfo has stored it, as the success callback does.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHARE_WECHAT:
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(mLiveShareEntry.getShare_title());
                    sp.setUrl(mLiveShareEntry.getShare_url());
                    // With no share photo, the bundled share_default drawable is decoded and sent
                    // as image data; otherwise the photo URL is passed as the image.
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        sp.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    sp.setText(mLiveShareEntry.getShare_summary());
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // The WeChat share runs only when the client check passes; otherwise a toast
                    // asks the user to install it. The moments case below does the same.
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case MSG_SHARE_MOMENT:
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle(mLiveShareEntry.getShare_title());
                    sps.setUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sps.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        sps.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    sps.setText(mLiveShareEntry.getShare_summary());
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case MSG_SHARE_QQ:
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(mLiveShareEntry.getShare_title());
                    spQ.setText(mLiveShareEntry.getShare_summary());
                    // The QQ, QZone and Weibo cases pass the link through setTitleUrl instead of
                    // setUrl, and they make no installed-client check before sharing.
                    spQ.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spQ.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case MSG_SHARE_QQZONE:
                    // Uses the same parameters as the QQ case, built with QQ.ShareParams and
                    // shared through the platform looked up by QZone.NAME.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(mLiveShareEntry.getShare_title());
                    spQZ.setText(mLiveShareEntry.getShare_summary());
                    spQZ.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spQZ.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                case MSG_SHARE_WEIBO:
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(mLiveShareEntry.getShare_title());
                    spSina.setText(mLiveShareEntry.getShare_summary());
                    spSina.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spSina.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Of all the cases, only Weibo sets a result listener. Completion and error
                    // are turned into codes 5 and 6, so the toast runs on the main looper
                    // whichever thread calls the listener; cancel shows nothing.
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            mHandler.sendEmptyMessage(MSG_SHARE_WEIBO_SUCCESS);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            mHandler.sendEmptyMessage(MSG_SHARE_WEIBO_FAIL);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    sina.share(spSina);
                    break;
                case MSG_SHARE_WEIBO_SUCCESS:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;
                case MSG_SHARE_WEIBO_FAIL:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    @AfterViews
    void init() {
        // An attendance extra of 120, for example, shows "120 人看过".
        haveSeen.setText(String.valueOf(mount) + " 人看过");
    }

    @Click({R.id.live_share_wechat, R.id.live_share_moment, R.id.live_share_qq_zone, R.id.live_share_qq, R.id.live_share_weibo, R.id.back_to_main_bt})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_share_wechat:
                getShareInfo(MSG_SHARE_WECHAT);
                break;
            case R.id.live_share_moment:
                getShareInfo(MSG_SHARE_MOMENT);
                break;
            case R.id.live_share_qq_zone:
                getShareInfo(MSG_SHARE_QQZONE);
                break;
            case R.id.live_share_qq:
                getShareInfo(MSG_SHARE_QQ);
                break;
            case R.id.live_share_weibo:
                getShareInfo(MSG_SHARE_WEIBO);
                break;
            case R.id.back_to_main_bt:
                //直播结束回到首页时，回放列表进行刷新
                EventBus.getDefault().post(new EventRefreshLive());
                finish();
                break;
        }
    }

    /**
     * 获取分享信息
     *
     * @param type 获取成功后发送的分享消息类型
     */
    private void getShareInfo(final int type) {
        // The waiting dialog stays up until one of the request callbacks dismisses it.
        showWaitingDialog("", true);
        // All four extras are sent as strings; the int attendance is converted first, so 120
        // becomes "120".
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("nick", nick);
        requestBody.put("userId", userId);
        requestBody.put("count", String.valueOf(mount));
        requestBody.put("playUrl", playUrl);
        LiveManager.getInstance().getLiveShareInfo(null, requestBody,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the activity is already finishing, the response is ignored and the dialog is
                // not dismissed here.
                if (!isFinishing()) {
                    // Stored before the message is sent, because handleMessage builds the share
                    // parameters from mLiveShareEntry.
                    mLiveShareEntry = LiveManager.getInstance().liveShareEntry;
                    dismisWaitingDialog();
                    // Dropping pending messages with the same code first means that if several
                    // taps succeed before the handler runs, that share is queued only once.
                    mHandler.removeMessages(type);
                    mHandler.sendEmptyMessage(type);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject response) {
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    //返回键时通知刷新回放列表并关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the refresh event and finishes the activity, then still passes the key to
        // super and returns its result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new EventRefreshLive());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
