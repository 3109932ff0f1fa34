/*
 * Displays the logged-in user's monthly running figures from a ClockRankEntry passed as an extra,
 * including progress toward the monthly distance target, and lets the user share a capture of the
 * screen. init sets the title and fills the views. The share menu item opens a popup. A tap on a
 * popup item captures the screen image once and passes the item position to share, which builds
 * per-platform parameters through ShareSDK. Only the Weibo branch reports back, through a listener
 * that posts to the handler, which shows a success or failure toast.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.ColorArcProgressBar;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 自我评分界面
 */
@EActivity(R.layout.self_grad_ui)
public class SelfGradActivity extends BaseActionBarActivity {
    /**
     * Injected from the launching intent; when it is null, initView leaves every view as the
     * layout defines it.
     */
    @Extra("clockRankEntry")
    ClockRankEntry clockRankEntry;
    @ViewById(R.id.avatar)
    ImageView avatarView;
    @ViewById(R.id.name)
    TextView nameView;
    @ViewById(R.id.times)
    TextView timesView;
    @ViewById(R.id.distance)
    TextView distanceView;
    @ViewById(R.id.calorie)
    TextView calorie;
    @ViewById(R.id.praise)
    TextView praiseView;
    @ViewById(R.id.progress)
    ColorArcProgressBar progress;
    @ViewById(R.id.desc1)
    TextView desc1View;
    @ViewById(R.id.desc2)
    TextView desc2View;
    @ViewById(R.id.stamp)
    ImageView stamp;
    @ViewById(R.id.completeIcon)
    ImageView completeIcon;
    @ViewById(R.id.unCompleteIcon)
    ImageView unCompleteIcon;

    @ViewById(R.id.mainLayout)
    RelativeLayout mainLayout;

    private ShowSharePopupView popupWindow;

    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";

    /**
     * Path of the captured screen image; empty until the first share tap, then reused so later
     * shares send the same image.
     */
    private String shareImgUrl;

    @AfterViews
    public void init() {
        setActionBarTitle(R.string.self_grade);
        initView();
    }

    private void initView() {
        if (clockRankEntry != null) {
            // Avatar and name come from the logged-in user, while the figures below come from the
            // entry.
            ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), avatarView, BitMapUtils.getOptionsCircle());
            nameView.setText(UserManager.getInstance().getUser().getName());
            timesView.setText(String.valueOf(clockRankEntry.myCount));
            BigDecimal distDecimal = BigDecimal.valueOf(clockRankEntry.myDistance);
            // Rounds half up to two decimals through the decimal form of the value, e.g. 12.345
            // becomes 12.35 and 3.14159 becomes 3.14.
            double dist = distDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            distanceView.setText(String.valueOf(dist));
            BigDecimal calDecimal = BigDecimal.valueOf(clockRankEntry.myCalories);
            double calories_ = calDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            calorie.setText(String.valueOf(calories_));
            praiseView.setText(String.valueOf(clockRankEntry.likeCount));

            int sender = 0;
            // Percentage of the target covered, truncated to a whole number and capped at 100: a
            // distance of 45 against a target of 60 gives 4500 / 60 = 75, while 80 against 60
            // gives 133, stored as 100. A target of 0 or less skips the division and leaves 0.
            if (clockRankEntry.myTarget > 0) {
                sender = (int) (clockRankEntry.myDistance * 100 / clockRankEntry.myTarget);
                if (sender > 100) {
                    sender = 100;
                }
            }
            progress.setCurrentValues(sender);

            // Reaching or passing the target shows the completed icon and stamp and hides both
            // descriptions and the incomplete icon; otherwise those views keep their layout
            // visibility and only the two texts are set.
            if (clockRankEntry.myDistance >= clockRankEntry.myTarget) {
                completeIcon.setVisibility(View.VISIBLE);
                stamp.setVisibility(View.VISIBLE);
                desc1View.setVisibility(View.GONE);
                desc2View.setVisibility(View.GONE);
                unCompleteIcon.setVisibility(View.GONE);
            } else {
                // With a target of 60 and a distance of 45, the first line shows the target with
                // 75% and the second shows 15.0 kilometres left.
                desc1View.setText(clockRankEntry.myTarget + "公里的" + sender + "%");
                double unCompleteKM = clockRankEntry.myTarget - clockRankEntry.myDistance;
                // new BigDecimal(double) takes the exact binary value of the difference, unlike
                // the valueOf calls above, before rounding half up to two decimals.
                BigDecimal bigDecimal = new BigDecimal(unCompleteKM);
                desc2View.setText("还有" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.clock_rank_menu, menu);
        return true;
    }

    //分享
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;
        switch (item.getItemId()) {
            case R.id.share:
                showSharePopu();
                rtn = true;
                break;
        }

        // Only the share item is handled; any other item returns false without reaching the
        // superclass.
        return rtn;
    }

    //显示分享弹窗
    private void showSharePopu() {
        // A new popup is built on each menu tap and kept in popupWindow so the item listener can
        // dismiss it.
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

    /**
     * The tapped position goes straight to share, where 0 to 4 select WeChat, WeChat Moments,
     * Weibo, QQ and Qzone; any other position shares nothing.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (TextUtils.isEmpty(shareImgUrl)) {
                // The screen is captured from mainLayout only on the first tap; later taps reuse
                // the cached path.
                shareImgUrl = Util.getCurrentImg(mainLayout, R.drawable.seltavel_qr, true);
            }
            popupWindow.dismiss();
            share(position, shareImgUrl);
        }
    };


    /**
     * Created as a field while the activity is constructed, so it posts to the main thread's
     * looper whatever thread a share callback arrives on; message 0 means success and any other
     * value means failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            }
        }
    };

    private void share(int position, String imgUrl) {
        Platform.ShareParams spWeChat, spWeChatMoments, spQQ, spQZone, spSina;
        Platform weChat, weChatMoments, qq, qZone, sina;
        switch (position) {
            case 0:// 微信
                spWeChat = new Wechat.ShareParams();
                spWeChat.setUrl(shareUrl);
                spWeChat.setImagePath(imgUrl);
                // WeChat and WeChat Moments send the captured image with the link only when the
                // client is reported valid; otherwise a toast asks the user to install it.
                spWeChat.setShareType(Platform.SHARE_IMAGE);
                weChat = ShareSDK.getPlatform(Wechat.NAME);
                if (weChat.isClientValid()) {
                    weChat.share(spWeChat);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case 1:// 微信朋友圈
                spWeChatMoments = new WechatMoments.ShareParams();
                spWeChatMoments.setUrl(shareUrl);
                spWeChatMoments.setImagePath(imgUrl);
                spWeChatMoments.setShareType(Platform.SHARE_IMAGE);
                weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if (weChatMoments.isClientValid()) {
                    weChatMoments.share(spWeChatMoments);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case 2:// 微博新浪
                spSina = new SinaWeibo.ShareParams();
                spSina.setTitleUrl(shareUrl);
                spSina.setImagePath(imgUrl);
                spSina.setShareType(Platform.SHARE_IMAGE);
                sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Only this branch registers a listener: completion posts 0 and an error posts 1
                // to the handler, while a cancel posts nothing, so no toast appears.
                sina.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);// 成功
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);// 失败
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                sina.share(spSina);
                break;
            case 3:// QQ
                spQQ = new QQ.ShareParams();
                spQQ.setImagePath(imgUrl);
                spQQ.setTitleUrl(shareUrl);//点击后跳转的链接
                // The QQ and Qzone titles combine the current month from Util.getSysMonth with the
                // entry's target, so these branches read clockRankEntry and need it to be
                // non-null.
                spQQ.setTitle(Util.getSysMonth() + "月我承诺跑" + clockRankEntry.myTarget + "公里，不服你来战");//分享标题
                spQQ.setShareType(4);
                qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(spQQ);
                break;
            case 4:// qqZone
                // Qzone is shared with QQ.ShareParams but sent to the QZone platform, and adds
                // body text and site fields to what the QQ branch sets.
                spQZone = new QQ.ShareParams();
                spQZone.setTitle(Util.getSysMonth() + "月我承诺跑" + clockRankEntry.myTarget + "公里，不服你来战");
                spQZone.setTitleUrl(shareUrl); // 标题的超链接
                spQZone.setText("约跑，让跑步不再孤单");
                spQZone.setImagePath(imgUrl);
                spQZone.setShareType(4);
                spQZone.setSite("约跑");
                spQZone.setSiteUrl(shareUrl);
                qZone = ShareSDK.getPlatform(QZone.NAME);
                qZone.share(spQZone);
                break;
        }
    }
}
