/*
 * Shows the current user's active-runner page in a WebView and lets the user share a link to it.
 * initView builds the page URL from the user's UUID and keeps every link navigation inside the
 * same WebView. The share menu item opens a popup; the list position picks WeChat, WeChat Moments,
 * QQ or QZone. Each target gets webpage share parameters with the share URL, the launcher icon and
 * the localized title and text. A main-looper handler turns two message codes into success and
 * failure toasts.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.ToastUtils;

/**
 * class: 活跃人员显示<br>
 */
public class LivelyRunnerActivity extends BaseActionBarActivity {

    /**
     * Message codes that mHandler maps to the failure and success toasts.
     */
    private static final int MSG_SHARE_WEIBO_FAIL = 5;

    private static final int MSG_SHARE_WEIBO_SUCCESS = 4;

    /**
     * Both base URLs end in the userid query key, and the user's UUID is appended. URL is loaded
     * in the view; SHAREURL is the link other apps receive.
     */
    private final String URL = "http://static.groupruns.example/static/LivelyRunner/?userid=";

    private final String SHAREURL = "http://static.groupruns.example/static/ShareLivelyRunner/?userid=";

    private WebView mWebview;

    private ShowSharePopupView popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the WebView by ID; showSharePopu
        // later anchors the popup to lively_runner_layout from this same layout.
        setContentView(R.layout.activity_livelyrunner);
        initView();

    }

    private void initView() {
        setActionBarTitle(R.string.livelyrunnermenu);

        mWebview = (WebView) findViewById(R.id.lively_runner_webview);
        // Dereferences getUser() without a check, so a logged-in user is a precondition for
        // opening this screen.
        mWebview.loadUrl(URL + UserManager.getInstance().getUser().getUserUUID());
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Loading the URL in this view and returning true keeps link clicks inside this WebView
        // instead of handing them to another app.
        mWebview.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lively_runner_menu, menu);
        // Returns the superclass result after inflating the lively-runner menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.lively_runner_share:
                showSharePopu();

                break;

            default:
                break;
        }

        return true;
    }

    private void showSharePopu() {
        // The popup sits at the bottom centre of the root layout, and the QQ and QZone options are
        // switched on before showShare.
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation((View) findViewById(R.id.lively_runner_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.showShare();
    }

    private OnItemClickListener itemsOnClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first, so the popup closes whichever target is chosen, even when the share
            // then only shows a toast.
            popupWindow.dismiss();
            // Position maps to the target: 0 is WeChat, 1 is WeChat Moments, 2 is QQ and 3 is
            // QZone. Any other position only dismisses the popup.
            switch (position) {
                case 0:
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(getString(R.string.livelyrunner_share_title));
                    sp.setUrl(SHAREURL + UserManager.getInstance().getUser().getUserUUID());
                    // Decodes the launcher icon into a Bitmap on each share and passes it as the
                    // image data.
                    sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sp.setText(getString(R.string.livelyrunner_share_text));
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    // The WeChat targets check isClientValid and show a toast when the client is
                    // missing; the QQ and QZone cases below share without that check.
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // 判断微信是否安装
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }

                    break;
                case 1:
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle(getString(R.string.livelyrunner_share_title));
                    sps.setUrl(SHAREURL + UserManager.getInstance().getUser().getUserUUID());
                    sps.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sps.setText(getString(R.string.livelyrunner_share_text));
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    // 判断微信是否安装
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }

                    break;
                case 2:
                    QQ.ShareParams spQ = new QQ.ShareParams();

                    spQ.setTitle(getString(R.string.livelyrunner_share_title));
                    spQ.setText(getString(R.string.livelyrunner_share_text));

                    // QQ takes the link through setTitleUrl rather than setUrl.
                    spQ.setTitleUrl(SHAREURL + UserManager.getInstance().getUser().getUserUUID());
                    spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 3:
                    // QZone reuses QQ.ShareParams but is sent through the QZone platform.
                    QQ.ShareParams spQZ = new QQ.ShareParams();

                    spQZ.setTitle(getString(R.string.livelyrunner_share_title));
                    spQZ.setText(getString(R.string.livelyrunner_share_text));

                    spQZ.setTitleUrl(SHAREURL + UserManager.getInstance().getUser().getUserUUID());
                    spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Bound to the main looper, so the toasts run on the UI thread whichever thread sends the
     * message. Unknown codes are ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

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
    protected void onDestroy() {
        // Destroys the WebView before the superclass teardown. It relies on onCreate having set
        // mWebview.
        mWebview.destroy();
        super.onDestroy();
    }
}
