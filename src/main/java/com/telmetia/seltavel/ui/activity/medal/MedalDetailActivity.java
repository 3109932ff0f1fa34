/*
 * Shows one medal from the intent extras that MedalAdapter sets, and lets the user share it.
 * onCreate reads the extras, appends the user id, medal code and time to the share link, and then
 * calls init to bind the views. An earned medal (nonzero time) shows its date and a share button;
 * an unearned one hides both. The share button opens ShowSharePopupView, and the tapped item's
 * position selects a ShareSDK platform. Only the Sina Weibo share reports its result, through
 * mHandler as a toast.
 */
package com.telmetia.seltavel.ui.activity.medal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MedalDetailActivity extends AppCompatActivity {

    private TextView tv_medal_show_name, tv_medal_show_time, tv_medal_show_explain;
    private ImageView iv_medal_show_image, iv_medal_show_back, iv_medal_show_share;
    /**
     * A new popup is created on each share tap; itemsOnClick dismisses it before sharing.
     */
    private ShowSharePopupView popupWindow;//分享弹窗
    private String medalImage;
    private String medalName;
    private long medalTime;
    private String timeString;
    private int medalCode;

    /**
     * Base share link; onCreate appends the query parameters once per instance, so nothing else
     * should append to it.
     */
    private String shareUrl = "http://static.medal-share.example/static/shareMedal/";

    /**
     * Message codes sent to mHandler, and only by the Weibo listener.
     */
    private static final int MSG_SHARE_WEIBO_SUCCESS = 4;
    private static final int MSG_SHARE_WEIBO_FAIL = 5;


    /**
     * Bound to the main looper so the toasts run on the UI thread, whichever thread calls the
     * platform listener.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_show);
        Intent intent = getIntent();
        medalName = intent.getStringExtra("medalName");
        // A missing time defaults to 0, which init treats as not earned; a missing code also
        // becomes 0.
        medalTime = intent.getLongExtra("medalTime", 0);
        medalImage = intent.getStringExtra("medalImage");
        medalCode = intent.getIntExtra("medalCode", 0);

        // getUser() is used without a null check, so a logged-in user is required. Example: user
        // id u1, code 7, time 1500 appends ?userid=u1&medalid=7&time=1500.
        shareUrl += "?userid=" + UserManager.getInstance().getUser().getUserUUID() + "&medalid=" + medalCode + "&time=" + medalTime;

        init();
    }

    private void init() {

        iv_medal_show_back = (ImageView) findViewById(R.id.iv_medal_show_back);
        iv_medal_show_share = (ImageView) findViewById(R.id.iv_medal_show_share);
        iv_medal_show_image = (ImageView) findViewById(R.id.iv_medal_show_image);
        tv_medal_show_name = (TextView) findViewById(R.id.tv_medal_show_name);
        tv_medal_show_time = (TextView) findViewById(R.id.tv_medal_show_time);
        tv_medal_show_explain = (TextView) findViewById(R.id.tv_medal_show_explain);

        // With no image extra, the image view keeps what the layout gives it.
        if (medalImage != null) {
           ImageLoader.getInstance().displayImage(medalImage, iv_medal_show_image, BitMapUtils.getOptions());
        }

        tv_medal_show_name.setText(medalName);
        //对勋章时间的修改和说明语的添加
        if (medalTime != 0) {
            tv_medal_show_explain.setText(R.string.medalGetExplain);
            // Formats year, month and day with the unit characters in the pattern, in the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date d_now = new Date(medalTime);
            timeString = sdf.format(d_now);
            tv_medal_show_time.setText("- " + timeString + "获得 -");
        } else {
            // A zero time means not earned: the date and the share button are hidden, so the share
            // popup can't be opened.
            tv_medal_show_explain.setText(R.string.medalNotExplain);
            tv_medal_show_time.setVisibility(View.GONE);
            iv_medal_show_share.setVisibility(View.GONE);
        }

        iv_medal_show_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        iv_medal_show_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopu();
            }
        });
    }


    private void showSharePopu() {
        // The popup is anchored at the bottom centre of the root layout and reports item taps to
        // itemsOnClick.
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation((View) findViewById(R.id.medal_detail_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // itemsOnClick maps positions 0 to 4 to WeChat, Moments, Weibo, QQ and QZone, so the
        // popup's item order must follow that mapping.
        popupWindow.setToQQ(true);//分享到QQ
        popupWindow.setToQzone(true);//分享到QQ空间
        popupWindow.setToWeibo(true);//分享到新浪微博

        popupWindow.showShare();
    }


    // 分享弹窗的点击监听
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Dismissed first, so the popup closes whatever the chosen platform does.
            popupWindow.dismiss();

            switch (position) {
                case 0:
                    // Builds a webpage share with the title, the share link, the text and the
                    // launcher icon decoded as the image.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(getString(R.string.medal_share_title));
                    sp.setUrl(shareUrl);

                    sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sp.setText(MedalDetailActivity.this.getString(R.string.medal_share_text));
                    sp.setShareType(Platform.SHARE_WEBPAGE);

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // The share runs only if the client is valid; otherwise a toast asks the user
                    // to install WeChat.
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }

                    break;
                case 1:
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle(getString(R.string.medal_share_title));
                    sps.setUrl(shareUrl);
                    sps.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sps.setText(MedalDetailActivity.this.getString(R.string.medal_share_text));
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    // Same client check as the WeChat case, with the same install prompt.
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }

                    break;
                case 2://分享到新浪微博
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(getString(R.string.medal_share_title));
                    spSina.setText(MedalDetailActivity.this.getString(R.string.medal_share_text));
                    // Weibo takes the link through setTitleUrl, not setUrl as the WeChat cases do.
                    spSina.setTitleUrl(shareUrl);
                    spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);

                    // The only platform given a listener: success and error each post a code to
                    // mHandler, and a cancel does nothing.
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
                // The QQ and QZone cases have no client check and no listener, so no result toast
                // is shown for them.
                case 3:
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(getString(R.string.medal_share_title));
                    spQ.setText(MedalDetailActivity.this.getString(R.string.medal_share_text));
                    spQ.setTitleUrl(shareUrl);
                    spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);

                    break;
                case 4://分享QQ空间
                    // Built as QQ.ShareParams like the QQ case, but sent through the platform
                    // fetched for QZone.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(getString(R.string.medal_share_title));
                    spQZ.setText(MedalDetailActivity.this.getString(R.string.medal_share_text));
                    spQZ.setTitleUrl(shareUrl);
                    spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qZone = ShareSDK.getPlatform(QZone.NAME);

                    qZone.share(spQZ);

                    break;
                default:
                    break;
            }
        }
    };

}
