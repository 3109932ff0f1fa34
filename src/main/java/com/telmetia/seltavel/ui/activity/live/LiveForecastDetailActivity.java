/*
 * Shows the details of a live-broadcast preview entry and lets the user share it to WeChat, WeChat
 * Moments, Weibo, QQ or QZone through ShareSDK. The entry arrives as the "entry" Intent extra and
 * is read once after the views are bound to fill the banner, presenter avatar, name, subject and
 * intro. The share menu item opens a bottom popup, and the tapped item's position picks the
 * platform. Each branch builds its share parameters from the same entry fields. Only the Weibo
 * branch reports its outcome, by posting to the handler, which turns the result into a toast.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.live_forecast_detail)
public class LiveForecastDetailActivity extends BaseActionBarActivity{

    @ViewById(R.id.live_forecast_banner)
    ImageView forecastBannerImg;

    @ViewById(R.id.caster_img)
    ImageView casterHeadImg;

    @ViewById(R.id.live_detail_subject)
    TextView liveSubject;

    @ViewById(R.id.caster_name)
    TextView casterName;

    @ViewById(R.id.forecast_intro)
    TextView forecastIntro;

    /**
     * Read by init and by every share branch without a null check, so the starting Intent must
     * always carry it under the key "entry".
     */
    @Extra("entry")
    LiveForecastAndPlaybackEntry liveForecastAndPlaybackEntry;


    /**
     * Inflates the share menu; returning true is what makes the menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_running_menu, menu);
        return true;
    }

    /**
     * Every item, including unknown ids, is reported as handled, so the superclass handler is
     * never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                showSharePopu();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Runs after the annotated views are injected, so the view fields are non-null here. Both
     * images load asynchronously through the ImageLoader singleton with the same display options.
     * The subject view gets getIntro and the intro view gets getContent.
     */
    @AfterViews
    void init() {

        setActionBarTitle(R.string.live_forecast_detail);

        ImageLoader.getInstance().displayImage(liveForecastAndPlaybackEntry.getImgUrl(), forecastBannerImg, BitMapUtils.getOptions());

        ImageLoader.getInstance().displayImage(liveForecastAndPlaybackEntry.getHeadUrl(), casterHeadImg, BitMapUtils.getOptions());

        casterName.setText(liveForecastAndPlaybackEntry.getName());

        liveSubject.setText(liveForecastAndPlaybackEntry.getIntro());

        forecastIntro.setText(liveForecastAndPlaybackEntry.getContent());
    }



    /**
     * Replaced with a new popup on every share tap and used by the item listener to dismiss
     * itself; it stays null until showSharePopu has run once.
     */
    private ShowSharePopupView popupWindow;
    //为弹出窗口实现监听类
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener()
    {
        // The position is taken as 0 WeChat, 1 Moments, 2 Weibo, 3 QQ, 4 QZone, and any other
        // position does nothing. The popup is dismissed first, so it closes whichever branch runs.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            switch (position) {
                case 0:{
                    // Builds a web-page card with the intro as title, getOutLink as the link, and
                    // text made from the formatted start time and presenter name. The bundled
                    // default image is decoded again on every share.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle("【约跑TV预告】："+liveForecastAndPlaybackEntry.getIntro());
                    sp.setUrl(liveForecastAndPlaybackEntry.getOutLink());
                    sp.setText(DateUtils.getFormData(liveForecastAndPlaybackEntry.getStartTime())+" 在约跑TV，让我遇见你，一起聆听"+liveForecastAndPlaybackEntry.getName()+"老师的声音");
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // isClientValid checks whether the WeChat app is present; if it is not, only a
                    // toast is shown and nothing is sent.
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case 1:{
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle("【约跑TV预告】："+liveForecastAndPlaybackEntry.getIntro());
                    sps.setUrl(liveForecastAndPlaybackEntry.getOutLink());
                    sps.setText(DateUtils.getFormData(liveForecastAndPlaybackEntry.getStartTime())+"在约跑TV，让我遇见你，一起聆听"+liveForecastAndPlaybackEntry.getName()+"老师的声音");
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    sps.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.share_default));
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatMoments.isClientValid()) {
                        wechatMoments.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case 2:{
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    // Weibo gets no separate title, so the prefix, intro, start time, presenter
                    // name and link are all joined into one text, with the link at the end.
                    spSina.setText("@ExampleRunner "+"【约跑TV预告】："+liveForecastAndPlaybackEntry.getIntro()+"，"+DateUtils.getFormData(liveForecastAndPlaybackEntry.getStartTime())+"在约跑TV，让我遇见你，一起聆听"+liveForecastAndPlaybackEntry.getName()+"老师的声音。"+liveForecastAndPlaybackEntry.getOutLink());
                    spSina.setTitleUrl(liveForecastAndPlaybackEntry.getOutLink());
                    spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    final Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Only this branch registers a listener. Completion and error post what 0 and
                    // 1 to the handler rather than showing toasts directly, so the toasts run on
                    // the handler's thread. Cancel is ignored.
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Platform platform, int action, Throwable throwable) {
                            Log.v("weibo error", "weibo error: "+throwable.toString() + " -------------- "+ throwable.getMessage());
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                        }
                    });
                    sina.share(spSina);
                    break;
                }
                case 3:{
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle("【约跑TV预告】："+liveForecastAndPlaybackEntry.getIntro());
                    spQ.setText(DateUtils.getFormData(liveForecastAndPlaybackEntry.getStartTime())+"在约跑TV，让我遇见你，一起聆听"+liveForecastAndPlaybackEntry.getName()+"老师的声音");
                    spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    spQ.setSiteUrl(liveForecastAndPlaybackEntry.getOutLink());
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    // QQ and QZone are shared without an installed-client check or a result
                    // listener, so nothing is shown to the user if they fail.
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                }
                case 4:{
                    // QZone reuses QQ.ShareParams, adding a site name and site URL next to the
                    // title URL, and is sent to the QZone platform.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle("【约跑TV预告】："+liveForecastAndPlaybackEntry.getIntro());
                    spQZ.setText(DateUtils.getFormData(liveForecastAndPlaybackEntry.getStartTime())+"在约跑TV，让我遇见你，一起聆听"+liveForecastAndPlaybackEntry.getName()+"老师的声音");
                    spQZ.setTitleUrl(liveForecastAndPlaybackEntry.getOutLink());
                    spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    spQZ.setSite("约跑");
                    spQZ.setSiteUrl(liveForecastAndPlaybackEntry.getOutLink());
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Created during activity construction, so it is bound to the main thread's looper. what 0
     * shows a success toast and 1 a failure toast; other values are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
                default:
                    break;
            }
        }
    };

    /**
     * Creates a fresh popup wired to itemsOnClick and shows it at the bottom centre over
     * forecast_layout. It then enables the QQ, QZone and Weibo entries before calling showShare.
     */
    private void showSharePopu(){
        //实例化ShowSharePopupView
        popupWindow = new ShowSharePopupView(LiveForecastDetailActivity.this, itemsOnClick);
        //显示窗口
        popupWindow.showAtLocation((View) findViewById(R.id.forecast_layout),
                Gravity.BOTTOM|Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置

        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

}
