/*
 * Shows a group's ranking as a web page and lets joined members share it. init sends the ranking
 * request with the group extra, the current user's UUID and the name extra. It then turns on
 * JavaScript in the WebView and adds a jsObject bridge. The success callback parses a
 * RankResponse, gives the WebView client the page's host and loads the page. The client keeps the
 * bridge only on pages of that host, so scripts there can open a runner's profile. After loading,
 * the share menu opens a popup whose item index picks WeChat, Moments, Weibo, QQ or QZone; each
 * gets the response's title, description and share URL, with the group icon.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.seltavel.core.apiresponses.RankResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.webview_activity)
public class RunGroupRankingActivity extends BaseActionBarActivity {
    /**
     * Group identifier extra, passed to the ranking request.
     */
    @Extra("RunGroupRankingGroup")
    String group;
    /**
     * Name extra, also passed to the ranking request.
     */
    @Extra("RunGroupRankingName")
    String name;

    /**
     * Taken from RunGroupQManager's cached group details, not from the intent; used for the
     * membership check and as the share image.
     */
    GroupDetailsEntry mGroup;
    @ViewById(R.id.webView)
    WebView mWebView;
    /**
     * True only after a successful response has started loading the page; it guards the share
     * popup so rankResponse is set when an item is clicked.
     */
    boolean mIsload;
    RankResponse rankResponse;
    SampleWebViewClient mWebViewClient;

    private ShowSharePopupView popupWindow;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.group_ranking);
        // The request starts before mWebViewClient exists, which is why its success callback
        // checks that field for null.
        initDate();
        mWebView.getSettings().setJavaScriptEnabled(true);
        JsObject jsObject = new JsObject();
        mWebViewClient = new SampleWebViewClient(jsObject);
        mWebView.setWebViewClient(mWebViewClient);
        mGroup = RunGroupQManager.getInstance().mGroupDetailsResponse;
        // Registered for the first load; on later navigation SampleWebViewClient adds or removes
        // it depending on the host.
        mWebView.addJavascriptInterface(jsObject, "jsObject");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share is offered only to members of the group; if mGroup is null, no menu is inflated.
        if (mGroup != null) {
            if (mGroup.getState().getIsJoined()) {
                getMenuInflater().inflate(R.menu.share_running_menu, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Before the ranking arrives, tapping share does nothing.
                if (mIsload) {
                    popupWindow = new ShowSharePopupView(this, itemsOnClick);
                    popupWindow.showAtLocation((View) findViewById(R.id.ranking), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setToQQ(true);
                    // Turning on QQ, QZone and Weibo gives five targets, matched to positions 0 to
                    // 4 in itemsOnClick.
                    popupWindow.setToQzone(true);
                    popupWindow.setToWeibo(true);
                    popupWindow.showShare();
                }
                break;
        }
        return true;
    }

    private void initDate() {
        RunGroupManager.getInstance().getRanking(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                // The JSON object is turned back into a string and parsed by Gson into
                // RankResponse fields.
                rankResponse = gson.fromJson(jsonObject.toString(), RankResponse.class);
                if (mWebViewClient != null) {
                    // If the client is not set yet, pageHost stays null and every later link has
                    // the bridge removed.
                    mWebViewClient.setPageHost(Uri.parse(rankResponse.getUrl()).getHost());
                }
                // The flag is appended with "&", so the ranking URL is expected to carry a query
                // already; a URL ending in ?g=1 loads as ?g=1&client=true.
                mWebView.loadUrl(rankResponse.getUrl() + "&client=true");
                mIsload = true;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject errorResponse) {
                // Failure leaves sharing disabled and shows no message.
                mIsload = false;
            }
        }, group, UserManager.getInstance().getUser().getUserUUID(), name);
    }

    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every click dismisses the popup first; a position outside 0 to 4 only closes it.
            popupWindow.dismiss();
            switch (position) {
                case 0:
                    // WeChat and Moments share a web page: title, description, share URL and the
                    // group icon as the image.
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(rankResponse.getTitle());
                    sp.setUrl(rankResponse.getShareUrl());
                    sp.setText(rankResponse.getDescript());
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setImageUrl(mGroup.getIcon());
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if (wechat.isClientValid()) {
                        wechat.share(sp);
                    } else {

                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    Log.v("this", "share:" + rankResponse.getShareUrl());
                    break;
                case 1:
                    QQ.ShareParams sps = new QQ.ShareParams();
                    sps.setTitle(rankResponse.getTitle());
                    sps.setUrl(rankResponse.getShareUrl());
                    sps.setText(rankResponse.getDescript());
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    sps.setImageUrl(mGroup.getIcon());
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatMoments.isClientValid()) {
                        wechatMoments.share(sps);
                    } else {

                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(rankResponse.getTitle());
                    spSina.setTitleUrl(rankResponse.getShareUrl());
                    // Weibo gets everything in its text: a fixed mention prefix, then the title, a
                    // full-width comma, the description, a full-width period and the link. A title
                    // T, description D and link L give the prefix followed by "T，D。L".
                    spSina.setText("@约跑Runmate " +rankResponse.getTitle() + "，" + rankResponse.getDescript() + "。" + rankResponse.getShareUrl());
                    spSina.setImageUrl(mGroup.getIcon());
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Only the Weibo share reports back: success sends message 0 and an error
                    // sends message 1 through handler, while cancelling shows nothing.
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
                case 3:
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(rankResponse.getTitle());
                    spQ.setText(rankResponse.getDescript());
                    // QQ and QZone pass the link with setTitleUrl rather than setUrl; QZone also
                    // names a site, using the same share URL.
                    spQ.setTitleUrl(rankResponse.getShareUrl());
                    spQ.setImageUrl(mGroup.getIcon());
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 4:
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(rankResponse.getTitle());
                    spQZ.setText(rankResponse.getDescript());
                    spQZ.setTitleUrl(rankResponse.getShareUrl());
                    spQZ.setImageUrl(mGroup.getIcon());
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    spQZ.setSite("约跑");
                    spQZ.setSiteUrl(rankResponse.getShareUrl());
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
            }


        }
    };

    /**
     * Bridge object; a page script calls jsObject.jumpToPersonal(id, name, icon) to open that
     * runner's detail screen.
     */
    public class JsObject {
        @android.webkit.JavascriptInterface
        public void jumpToPersonal(String userId, String userName, String userIcon) {
            // The extras map userId to "userUUID" and userIcon to "userUrl", the keys this call
            // hands to FriendsDetailActivity_.
            Intent intent = new Intent(RunGroupRankingActivity.this, FriendsDetailActivity_.class);
            intent.putExtra("userName", userName);
            intent.putExtra("userUUID", userId);
            intent.putExtra("userUrl", userIcon);
            Log.v("test","jumpToPersonal "+userId+" "+userName+" "+userIcon);
            RunGroupRankingActivity.this.startActivity(intent);

        }

    }

    /**
     * Created along with the activity, so it runs on the main thread and shows the toasts there,
     * whatever thread the share listener is called on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any value other than 0 counts as a failure.
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            } else {

                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 所有url都在当前WebView中打开
     */
    private static class SampleWebViewClient extends WebViewClient {
        /**
         * Kept so the bridge can be registered again when navigation returns to the ranking host.
         */
        private final Object jsObject;
        /**
         * Host of the ranking URL; null until the ranking response arrives.
         */
        private String pageHost;

        SampleWebViewClient(Object jsObject) {
            this.jsObject = jsObject;
        }

        void setPageHost(String pageHost) {
            this.pageHost = pageHost;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            // The host check ignores case, so a link to the same host in upper case keeps the
            // bridge. A different host, or a URL with no host, loses it before the load.
            if (pageHost != null && pageHost.equalsIgnoreCase(host)) {
                view.addJavascriptInterface(jsObject, "jsObject");
            } else {
                view.removeJavascriptInterface("jsObject");
            }
            // Loading here and returning true keeps all navigation inside this WebView instead of
            // handing it to another app.
            view.loadUrl(url);// 在当前的webview中跳转到新的url
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebView", "onPageStarted");
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            super.onPageFinished(view, url);

        }
    }


}
