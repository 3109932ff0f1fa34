/*
 * Shows one user's clock-in summary for one month and, when that user is the signed-in user,
 * offers sharing it to social platforms. init reads userID, year and month from the hosting
 * activity's intent, starts the loading animation and requests the summary. The success callback
 * stores the result in countEntry, which both initView and setShare read, so the share buttons are
 * only wired after data has arrived. Each share captures topLayout into an image file and keeps
 * its path in shareImgUrl; onDestroy deletes that file on a background thread.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.CountEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.sign_my_count_ui)
public class MyCountFragment extends Fragment {
    @ViewById(R.id.topLayout)
    LinearLayout topLayout;
    @ViewById(R.id.avatar)
    ImageView avatar;
    @ViewById(R.id.loading)
    ImageView mImageView;
    @ViewById(R.id.name)
    TextView name;
    @ViewById(R.id.monthView)
    TextView monthView;
    @ViewById(R.id.daysView)
    TextView daysView;
    @ViewById(R.id.completeKM)
    TextView completeKM;
    @ViewById(R.id.targetKM)
    TextView targetKM;
    @ViewById(R.id.encourage)
    TextView encourage;
    @ViewById(R.id.shareDesc)
    TextView shareDesc;
    @ViewById(R.id.weChat)
    LinearLayout weChat;
    @ViewById(R.id.weCharCore)
    LinearLayout weCharCore;
    @ViewById(R.id.QQ)
    LinearLayout QQView;
    @ViewById(R.id.Qzone)
    LinearLayout QQzone;
    @ViewById(R.id.weibo)
    LinearLayout weiBo;
    @ViewById(R.id.progressBar)
    View progressBar;


    private String userID;
    private int month, year;
    private CountEntry countEntry;
    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";
    private String shareImgUrl;

    @AfterViews
    protected void init() {
        // If the extras are missing, userID is null and month and year are 0; a null userID keeps
        // the share options from being shown.
        userID = getActivity().getIntent().getStringExtra("userID");
        month = getActivity().getIntent().getIntExtra("month", 0);
        year = getActivity().getIntent().getIntExtra("year", 0);
        // The spinner runs while the request is in flight; progressBar is hidden in both the
        // success and the failure callback.
        mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.loading));
        initData();
    }


    private void initView() {
        // When countEntry is null, every view keeps its layout default. Otherwise
        // countEntry.creator must be non-null, because its avatar and name are read directly.
        if (countEntry != null) {
            ImageLoader.getInstance().displayImage(countEntry.creator.avatar, avatar, BitMapUtils.getOptionsCircle());
            name.setText(countEntry.creator.name);
            // The label is the month number followed by a fixed suffix, so month 5 shows as
            // "5月打卡".
            monthView.setText(countEntry.month + "月打卡");
            daysView.setText(String.valueOf(countEntry.completedDays));
            completeKM.setText(String.valueOf(countEntry.completedDistance));
            targetKM.setText(String.valueOf(countEntry.targetDistance));
            encourage.setText(String.valueOf(countEntry.likedAmount));
            // The share options are made visible only when the shown summary belongs to the
            // signed-in user, checked by comparing the intent's userID with the current user's
            // UUID; for anyone else they keep their layout visibility.
            if (userID != null && userID.equals(UserManager.getInstance().getUser().getUserUUID())) {
                shareDesc.setVisibility(View.VISIBLE);
                weChat.setVisibility(View.VISIBLE);
                weCharCore.setVisibility(View.VISIBLE);
                weiBo.setVisibility(View.VISIBLE);
                QQView.setVisibility(View.VISIBLE);
                QQzone.setVisibility(View.VISIBLE);
                // All five listeners pass the clicked view to setShare, which picks the platform
                // from the view's id.
                weChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShare(v);
                    }
                });
                weCharCore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShare(v);
                    }
                });
                QQView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShare(v);
                    }
                });
                weiBo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShare(v);
                    }
                });
                QQzone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShare(v);
                    }
                });
            }
        }
    }

    private void setShare(View v) {
        // The analytics event is logged on every tap, before the switch and even when no branch
        // matches.
        MobclickAgent.onEvent(MainApplication.getInstance(), "9");
        switch (v.getId()) {
            case R.id.QQ:
                // Every branch overwrites shareImgUrl with a new capture, so onDestroy only deals
                // with the path from the most recent share.
                shareImgUrl = Util.getCurrentImg(topLayout, 0, true);
                QQ.ShareParams spsp = new QQ.ShareParams();
                spsp.setImagePath(shareImgUrl);
                spsp.setTitleUrl(shareUrl); // 标题的超链接
                // The title and text are built from countEntry: the month, then targetDistance and
                // completedDistance, each followed by "km". This text is repeated with small
                // changes in the other branches.
                spsp.setTitle(countEntry.month + "月跑量打卡");
                spsp.setText("我在用 约跑 打卡。\n" + countEntry.month + "月承诺跑量" + countEntry.targetDistance + "km，已完成"
                        + countEntry.completedDistance + "km。\n加入约跑，快乐打卡");
                spsp.setShareType(4);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(spsp);
                break;
            case R.id.Qzone:
                shareImgUrl = Util.getCurrentImg(topLayout, 0, true);
                // Qzone reuses the QQ parameter class but sends it to the QZone platform, and also
                // sets a site name and site URL.
                QQ.ShareParams spQZ = new QQ.ShareParams();
                spQZ.setTitle(countEntry.month + "月跑量打卡");
                spQZ.setText("我在用 约跑 打卡。\n" + countEntry.month + "月承诺跑量" + countEntry.targetDistance + "km，已完成"
                        + countEntry.completedDistance + "km。\n加入约跑，快乐打卡");
                spQZ.setTitleUrl(shareUrl); // 标题的超链接
                spQZ.setImagePath(shareImgUrl);
                spQZ.setShareType(4);
                spQZ.setSite("约跑");
                spQZ.setSiteUrl(shareUrl);
                Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                qZ.share(spQZ);
                break;
            case R.id.weCharCore:
                // The Moments branch passes the seltavel_qr drawable to the capture instead of 0,
                // and it shares only the image and the URL, with no title or text.
                shareImgUrl = Util.getCurrentImg(topLayout, R.drawable.seltavel_qr, true);
                WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                sps.setUrl(shareUrl); // 标题的超链接
                sps.setImagePath(shareImgUrl);
                sps.setShareType(2);
                Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                // Both WeChat branches check that the client is valid and show an install toast if
                // it is not; the QQ, Qzone and Weibo branches share without any such check.
                if (wechatmoment.isClientValid()) {
                    wechatmoment.share(sps);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.weChat:
                shareImgUrl = Util.getCurrentImg(topLayout, 0, true);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setTitle(countEntry.month + "月跑量打卡"); // 标题
                sp.setUrl(shareUrl); // 标题的超链接
                sp.setImagePath(shareImgUrl);
                sp.setText("我在用 约跑 打卡。\n" + countEntry.month + "月承诺跑量" + countEntry.targetDistance + "km，已完成"
                        + countEntry.completedDistance + "km。\n加入约跑，快乐打卡");
                sp.setShareType(4);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat.isClientValid()) {
                    wechat.share(sp);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.weibo:
                shareImgUrl = Util.getCurrentImg(topLayout, 0, true);
                SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                spSina.setTitle(countEntry.month + "月跑量打卡");
                spSina.setTitleUrl(shareUrl);
                spSina.setText("我在用 @约跑Runmate 打卡" + countEntry.month + "月承诺跑量" + countEntry.targetDistance + "km，已完成"
                        + countEntry.completedDistance + "km。加入约跑，快乐打卡" + shareUrl);
                spSina.setImagePath(shareImgUrl);
                spSina.setShareType(4);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Only the Weibo share attaches a result listener. Its callbacks post to handler,
                // so the toast runs on the Looper of the thread that created the fragment.
                sina.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                sina.share(spSina);
                break;
            default:
                break;
        }
    }

    /**
     * A message with what set to 0 means success; any other value is shown as a failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            }
        }
    };

    private void initData() {
        // The summary is requested for the userID, year and month taken from the intent, with the
        // fragment manager passed through.
        SignManager.getInstance().getCount(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The result is read from SignManager's shared countEntry field after success, so
                // initView must run after this assignment.
                countEntry = SignManager.getInstance().countEntry;
                initView();
                progressBar.setVisibility(View.GONE);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject errorResponse) {
                progressBar.setVisibility(View.GONE);
                // On failure the views keep their defaults and no share listeners are attached.
                ToastUtils.showToast("获取数据失败", Toast.LENGTH_LONG);
            }
        }, userID, year, month);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The file is deleted only if a share produced a capture path. The deletion runs on a new
        // thread so disk work stays off the thread that runs onDestroy.
        if (shareImgUrl != null && !shareImgUrl.equals("")) {
            new Thread() {
                public void run() {
                    File file = new File(shareImgUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }.start();
        }
    }
}
