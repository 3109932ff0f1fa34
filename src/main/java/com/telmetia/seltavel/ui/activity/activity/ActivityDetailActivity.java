/*
 * Shows an activity's web page in a WebView and connects that page to native features: sharing,
 * photo picking, payment, opening and closing pages, titles and image saving. init chooses what to
 * load: a pushed URI, a creation page, or a detail URL built by getAOLUrl, which may wait until
 * user info has been fetched. Page JavaScript reaches the activity in two ways: through the
 * JsObject methods, and through named handlers registered in MyWebViewClient, most of which post a
 * Message to handler so the UI work runs on the main thread. Share fields start from intent extras
 * and are overwritten by non-empty values from getShareInfo before itemsOnClick sends them to the
 * chosen platform. EventBus events carrying a keyName let any open page close or reload every
 * other page that has the same key.
 */
package com.telmetia.seltavel.ui.activity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.WVJBWebViewClient;
import com.telmetia.seltavel.bean.querybean.activity.AcitivityShare;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.map.events.EventCloseActivity;
import com.telmetia.seltavel.map.events.EventRefreshActivity;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.selectImage.ImageData;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.selectImage.JSCallFun;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.webview_activity)
public class ActivityDetailActivity extends BaseActionBarActivity implements View.OnCreateContextMenuListener {

    /**
     * Base page for creating an activity, used when isDetail is false and no pushUri is given.
     */
    String creatAc = "https://static.activity-host.example/static/activity/add.html";
    /**
     * Base page for a group activity's detail. Its host is also one of the hosts isTrustedUrl
     * accepts.
     */
    String detailAc = "https://static.activity-host.example/static/activity/index.html";
    /**
     * Base page for an online activity when no activityUrl extra is given.
     */
    String OLAc = "https://static.activity-host.example/static/officialActivity/index.html";
    @Extra
    String groupID;
    @Extra
    String keyName;
    @Extra
    String activityid;
    @Extra
    String feedID;
    @ViewById(R.id.webView)
    WebView mWebView;
    /**
     * false selects the creation page; true selects a detail page.
     */
    @Extra
    boolean isDetail;
    /**
     * The URL actually loaded, which may carry the user's UUID as a token. shareUrl is kept
     * separately without that token.
     */
    String url;
    @Extra
    int source;
    /**
     * Extras that prefill the share fields. If any of them is empty, tapping share first fetches
     * the share info.
     */
    @Extra
    String activityUrl, shareTitle, shareImageUrl, shareText, pushUri;
    String shareUrl;
    /**
     * Last parsed share response. While it is null, the WeChat entries send the bundled default
     * image instead of shareImageUrl.
     */
    AcitivityShare share;

    @ViewById(R.id.ranking)
    LinearLayout layout;

    /**
     * Values of source. Any value other than ACTIVITY_ONLINE takes the group path in getAOLUrl.
     */
    public static int ACTIVITY_ONLINE = 1;
    public static int ACTIVITY_LOCAL = 2;
    private ShowSharePopupView popupWindow;

    private MyWebViewClient myWebViewClient;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_running_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // If any of the four share fields is null or empty, the popup waits for
                // getShareInfo(true). That callback dismisses the waiting dialog and then opens
                // the popup.
                if (shareTitle == null || shareTitle.equals("") || shareImageUrl == null || shareImageUrl.equals("") || shareText == null || shareText.equals("") || shareUrl == null || shareUrl.equals("")) {
                    showWaitingDialog("", true);
                    getShareInfo(true);
                } else {
                    showSharePopu();
                }


                break;

            default:
                break;
        }

        return true;
    }

    private void showSharePopu() {
        // Runs the page's own shareActivity function before the native popup appears.
        mWebView.loadUrl("javascript:shareActivity()");
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        // 显示窗口
        popupWindow.showAtLocation((View) findViewById(R.id.ranking), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Turns on the QQ, QZone and Weibo entries alongside the WeChat ones.
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

    private MenuItem shareItem;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        shareItem = menu.findItem(R.id.share);
        // && binds tighter than ||, so the item shows when activityUrl is non-empty or source is
        // ACTIVITY_LOCAL. Handler case 3 can also make it visible later.
        if (activityUrl != null && activityUrl.length() > 0 || source == ACTIVITY_LOCAL) {
            shareItem.setVisible(true);
        } else {
            shareItem.setVisible(false);

        }

        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void init() {

        // The guard keeps the activity from being registered with EventBus twice if init runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fetches share info in the background without a popup, so a later share tap can usually
        // skip the wait.
        getShareInfo(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // This call replaces the mode set on the line above, so the mode in effect is
        // LOAD_NO_CACHE.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setOnCreateContextMenuListener(new LongPressMenuListener());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开js
        webSettings.setDomStorageEnabled(true);//设置适应Html5
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Appends a suffix to the default user agent, which the page can read to tell it is
        // running inside this Android client.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "_seltavel_android");

        // Exposes two objects to page scripts. JSCallFun receives PICK_PHOTO as its request code,
        // and its result comes back in onActivityResult.
        mWebView.addJavascriptInterface(new JsObject(), "jsObject");
        mWebView.addJavascriptInterface(new JSCallFun(this, PICK_PHOTO), "KitKatWebview");
        // The client registers the named bridge handlers as it is constructed, so it must be set
        // before any page loads.
        mWebView.setWebViewClient(myWebViewClient = new MyWebViewClient(mWebView)); //设置Web视图

        // A non-empty pushUri wins over every other source and is loaded unchanged. keyName keeps
        // whatever value the opener passed.
        if (pushUri != null && !pushUri.equals("")) {
            mWebView.loadUrl(pushUri);
            if (!isDetail) {
                setActionBarTitle(R.string.activitycreat);

            } else {
                setActionBarTitle(R.string.activitydetail);

            }
        } else if (!isDetail) {
            // FIRST_PAGE is the key that close and refresh events must carry to reach this page.
            keyName = "FIRST_PAGE";
            setActionBarTitle(R.string.activitycreat);
            // The creation URL carries the group UUID, and the user's UUID as the token.
            url = creatAc + "?groupUUID=" + groupID + "&token=" + UserManager.getInstance().getUser().getUserUUID() + "&client=true";

            if ("http://www.api-host.example/api".contains("test")) {
                url = url + "&dev=true";

            }

            mWebView.loadUrl(url);
        } else {
            // The detail URL needs the user number. When it is null, the page is built and loaded
            // only after the user-info request succeeds. If that request fails, nothing is loaded.
            if (UserManager.getInstance().getUser().getUserNumber() == null) {
                //还没有设置用户号
                UserQManager.getInstance().getUserInfo(null, UserManager.getInstance().getUser().getUserUUID(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        getAOLUrl();
                        mWebView.loadUrl(url);
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int status, JSONObject resp) {


                    }
                }, true);


            } else {
                getAOLUrl();
                mWebView.loadUrl(url);
            }


        }
        Log.v("actde", "url " + url);


    }

    /**
     * Returns true only for an http or https URL whose host matches, ignoring case, the host of
     * detailAc, or the host of activityUrl or pushUri when those are non-empty. For example, a
     * null URL, an ftp URL or a URL with no host returns false. This check guards both pushWindow
     * and getCurrentUserInfo.
     */
    private boolean isTrustedUrl(String u) {
        if (u == null) return false;
        Uri uri = Uri.parse(u);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equals(scheme) || "https".equals(scheme))) return false;
        return host.equalsIgnoreCase(Uri.parse(detailAc).getHost())
                || (!TextUtils.isEmpty(activityUrl) && host.equalsIgnoreCase(Uri.parse(activityUrl).getHost()))
                || (!TextUtils.isEmpty(pushUri) && host.equalsIgnoreCase(Uri.parse(pushUri).getHost()));
    }

    /**
     * Sets both url and shareUrl. For example, with user number 7: an online activityUrl A gives
     * url A?userId=7&client=android and shareUrl A. With no activityUrl and activityid 5, it gives
     * OLAc?activityid=5&userId=7&client=android. A group activity gets shareUrl
     * detailAc?groupUUID=g&activityId=5, and url adds &token=<user UUID>&client=true.
     */
    private void getAOLUrl() {
        keyName = "FIRST_PAGE";
        setActionBarTitle(R.string.activitydetail);

        if (source == ACTIVITY_ONLINE) {
            if (activityUrl != null && activityUrl.length() > 0) {
                url = activityUrl;
                shareUrl = url;
                url = url + "?userId=" + UserManager.getInstance().getUser().getUserNumber();
            } else {
                url = OLAc + "?activityid=" + activityid;
                shareUrl = url;
                if ("http://www.api-host.example/api".contains("test")) {
                    url = url + "&dev=true";
                    shareUrl = url;
                }
                url = url + "&userId=" + UserManager.getInstance().getUser().getUserNumber();
            }
            url = url + "&client=android";
        } else {
            shareUrl = detailAc + "?groupUUID=" + groupID + "&activityId=" + activityid;
            url = shareUrl + "&token=" + UserManager.getInstance().getUser().getUserUUID() + "&client=true";
            if ("http://www.api-host.example/api".contains("test")) {
                url = url + "&dev=true";
                shareUrl = shareUrl + "&dev=true";
            }
        }
    }

    /**
     * Asks ActivityQManager for the activity's share info. On success it reads the manager's
     * shareResponse, and each non-empty field replaces the matching extra while empty fields keep
     * the extra. The success path does nothing once the activity is finishing. A failure only
     * dismisses the dialog, so no popup appears.
     */
    private void getShareInfo(final boolean isShowPopu) {
        ActivityQManager.getInstance().getShareInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (!ActivityDetailActivity.this.isFinishing()) {
                    dismisWaitingDialog();
                    share = ActivityQManager.getInstance().shareResponse;
                    if (share != null) {
                        shareTitle = TextUtils.isEmpty(share.share_title) ? shareTitle : share.share_title;
                        shareImageUrl = TextUtils.isEmpty(share.share_photo) ? shareImageUrl : share.share_photo;
                        shareText = TextUtils.isEmpty(share.share_summary) ? shareText : share.share_summary;
                        shareUrl = TextUtils.isEmpty(share.share_url) ? shareUrl : share.share_url;
                    }
                    if (isShowPopu) {
                        showSharePopu();
                    }
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int size, JSONObject jsonObject) {
                dismisWaitingDialog();

            }
        }, activityid, UserManager.getInstance().getUser().getUserNumber());
    }

    //响应PopupWindow选项
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        // Maps the popup position to a platform: 0 WeChat, 1 WeChat Moments, 2 Weibo, 3 QQ, 4
        // QZone. Any other position does nothing. The two WeChat entries build their parameters
        // with QQ.ShareParams objects.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.v("actde", "shareUrl " + shareUrl + " shareTitle " + shareTitle + " shareImageUrl " + shareImageUrl + " shareText " + shareText);
            popupWindow.dismiss();
            switch (i) {
                case 0:
                    QQ.ShareParams spWechat = new QQ.ShareParams();

                    spWechat.setTitle(shareTitle);
                    spWechat.setUrl(shareUrl);
                    spWechat.setText(shareText);
                    spWechat.setShareType(Platform.SHARE_WEBPAGE);
                    // With no share response there is no image URL from the server, so the bundled
                    // default drawable is sent as bitmap data instead.
                    if (share == null) {
                        spWechat.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));

                    } else {
                        spWechat.setImageUrl(shareImageUrl);

                    }
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // isClientValid reports whether the WeChat app is installed. If it is not, a
                    // toast is shown instead of sharing.
                    if (wechat.isClientValid()) {
                        wechat.share(spWechat);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);

                    }

                    break;
                case 1:
                    QQ.ShareParams spWechatMoments = new QQ.ShareParams();
                    spWechatMoments.setTitle(shareTitle);
                    spWechatMoments.setUrl(shareUrl);
                    spWechatMoments.setText(shareText);
                    spWechatMoments.setShareType(Platform.SHARE_WEBPAGE);
                    if (share == null) {
                        spWechatMoments.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));

                    } else {
                        spWechatMoments.setImageUrl(shareImageUrl);

                    }

                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatMoments.isClientValid()) {
                        wechatMoments.share(spWechatMoments);

                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);

                    }

                    break;

                case 2:

                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    // Weibo gets a single text that joins the title, the summary and the URL.
                    spSina.setText("@SampleApp " + shareTitle + "，" + shareText + "。" + shareUrl);
                    spSina.setTitleUrl(shareUrl); // 标题的超链接
                    spSina.setImageUrl(shareImageUrl);
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);

                    // Results go through handler messages 0 and 1 so the toasts are shown by the
                    // main-thread handler. A cancel shows nothing.
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                            handler.sendEmptyMessage(0);

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Log.v("weibo error", "weibo error: " + throwable.toString() + " -------------- " + throwable.getMessage());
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
                    spQ.setTitle(shareTitle);
                    spQ.setText(shareText);

                    spQ.setTitleUrl(shareUrl); // 标题的超链接
                    spQ.setImageUrl(shareImageUrl);
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);

                    qq.share(spQ);

                    break;
                case 4:
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(shareTitle);
                    spQZ.setText(shareText);

                    spQZ.setTitleUrl(shareUrl); // 标题的超链接
                    spQZ.setImageUrl(shareImageUrl);
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    spQZ.setSite("SampleApp");
                    spQZ.setSiteUrl(shareUrl);

                    Platform qz = ShareSDK.getPlatform(QZone.NAME);

                    qz.share(spQZ);
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread. Codes 0 and 1 are Weibo results, 2 is the SaveImage message, and 3 to 8
     * come from the bridge handlers.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);

                    break;
                case 2:
                    ToastUtils.showToast((String) msg.obj, Toast.LENGTH_LONG);
                    break;

                case 3:
                    // Case 3 replaces only share, which changes the image choice for WeChat, and
                    // shows the share item. The text fields stay as they were.
                    String shareStr = msg.getData().getString("jsonData");
                    share = JSON.parseObject(shareStr, AcitivityShare.class);
                    shareItem.setVisible(true);
                    break;

                case 4:
                    boolean isShowLoading = msg.getData().getBoolean("isShowLoading");
                    if (isShowLoading) {
                        showWaitingDialog("", true);
                    } else {
                        dismisWaitingDialog();

                    }
                    break;

                case 5:
                    String pushStr = msg.getData().getString("jsonData");
                    JSONObject pushJsonObj;
                    try {
                        pushJsonObj = new JSONObject(pushStr);
                        // Case 5 opens a new instance of this activity only when the URL's host
                        // passes isTrustedUrl. The new page gets the URL as pushUri, the sender's
                        // keyName, and isDetail true for the detail title.
                        String pushUrl = pushJsonObj.optString("url");
                        if (!isTrustedUrl(pushUrl)) {
                            break;
                        }
                        Intent intent = new Intent(MainApplication.getInstance(), ActivityDetailActivity_.class);
                        intent.putExtra("pushUri", pushUrl);
                        intent.putExtra("keyName", pushJsonObj.optString("keyName"));
                        intent.putExtra("isDetail", true);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    String closeStr = msg.getData().getString("jsonData");
                    JSONObject closeJSONObj;
                    try {
                        closeJSONObj = new JSONObject(closeStr);
                        // Every open page whose keyName equals this key finishes, which can
                        // include this page itself.
                        EventBus.getDefault().post(new EventCloseActivity(closeJSONObj.optString("keyName")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    String refreshStr = msg.getData().getString("jsonData");
                    JSONObject refreshJSONObj;
                    try {
                        refreshJSONObj = new JSONObject(refreshStr);
                        // Same key matching as case 6, but matching pages reload instead of
                        // closing.
                        EventBus.getDefault().post(new EventRefreshActivity(refreshJSONObj.optString("keyName")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 8:
                    String titleStr = msg.getData().getString("jsonData");
                    JSONObject titleJSONObj;
                    try {
                        titleJSONObj = new JSONObject(titleStr);
                        setActionBarTitle(titleJSONObj.optString("title"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request codes that onActivityResult uses to tell a photo pick from a return from payment.
     */
    private int PICK_PHOTO = 100;
    private int GOTO_PAY = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Select Pictures
        if (requestCode == PICK_PHOTO
                && resultCode == RESULT_OK) {
            // Each picked image is encoded, but encodedImage is overwritten on each pass, so only
            // the last one is sent. With an empty list, encodedImage stays null, Gson writes null,
            // and the page receives null.
            ArrayList<ImageData> images = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_TEXT);
            String encodedImage = null;//图片二进制数组字符串 不加data前缀
            for (ImageData obj : images) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // For example, a 4000x3000 photo decodes to about 1000x750 before it is compressed
                // as JPEG.
                op.inSampleSize = 4;//图片宽高都为原来的1/4，即图片为原来的1/16
                Bitmap bm = BitmapFactory.decodeFile(obj.getPath(), op);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // 二进制转字符串
                byte[] b = baos.toByteArray();
                encodedImage = Base64
                        .encodeToString(b, Base64.NO_WRAP);
            }
            Type typeImagePath = new TypeToken<String>() {
            }.getType();
            Gson gsonImagePath = new Gson();
            // Gson turns the Base64 text into a quoted, escaped string literal, so it can be
            // spliced into the javascript: call.
            String sJSON = gsonImagePath.toJson(encodedImage, typeImagePath);
            Log.v("actde", "sJSON " + sJSON);
            mWebView.loadUrl("javascript:KitKatWebviewChooseImgResult(" + sJSON + ")");
        } else if (requestCode == GOTO_PAY) {
            // Coming back from payment reloads the page whatever the result code is.
            mWebView.reload();
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Page scripts call these methods through the name jsObject. WebView runs such calls off the
     * UI thread.
     */
    public class JsObject {
        @JavascriptInterface
        public void jumpToPersonal(String userId, String userName, String userIcon) {
            Intent intent = new Intent(ActivityDetailActivity.this, FriendsDetailActivity_.class);
            intent.putExtra("userName", userName);
            intent.putExtra("userUUID", userId);
            intent.putExtra("userUrl", userIcon);
            Log.v("actde", "jumpToPersonal " + userId + " " + userName + " " + userIcon);
            ActivityDetailActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void deleteRefresh() {
            // Tells the feed to refresh the entry for feedID, then closes this page.
            EventBus.getDefault().post(new EventRefreshFeed(feedID, 0));
            ActivityDetailActivity.this.finish();
        }

        @JavascriptInterface
        public void goToMembersList(String groupID, String activityID, String statu) {
            // The IDs are passed through the ActivityQManager singleton, not through the intent.
            // Only statu travels as an extra.
            ActivityQManager.getInstance().setActivityID(activityID);
            ActivityQManager.getInstance().setGroupID(groupID);

            Intent intent = new Intent(ActivityDetailActivity.this, ActivityMembersListActivity_.class);
            intent.putExtra("statu", statu);
            startActivity(intent);
            Log.v("actde", "groupID " + groupID + " activityID " + activityID);
        }

        @JavascriptInterface
        public void setActionBarTitle() {
            ActivityDetailActivity.this.setActionBarTitle(R.string.activitydetail);
        }

        @JavascriptInterface
        public void shareActivity(final String json) {
            Log.v("actde", "shareActivity " + json);

        }

        //跳转去支付
        @JavascriptInterface
        public void payForActivtyOrder() {
            // Started for a result so that the GOTO_PAY branch of onActivityResult reloads the
            // page afterwards.
            Intent intent = new Intent(ActivityDetailActivity.this, PayActivity_.class);
            intent.putExtra("activityId", activityid);
            startActivityForResult(intent, GOTO_PAY);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mWebView != null && mWebView.getUrl() != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();//返回上一页面
                return;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a page is loaded and has history, Back steps back in the WebView and the key is
        // consumed. Otherwise the default handling runs.
        if (mWebView.getUrl() != null && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();//返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads imgurl into the download directory as <current epoch milliseconds>.jpg. It uses a
     * 20-second connect timeout, copies 4096 bytes at a time, then notifies the system gallery. It
     * returns either a saved-path message or a failure message, and any exception gives the
     * failure message. The finally block closes the streams and disconnects.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            HttpURLConnection conn = null;
            try {
                String path = PathConstants.getDowloadpath() + File.separator;
                File file = new File(path + new Date().getTime() + ".jpg");
                URL url = new URL(imgurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20 * 1000);
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.getInputStream();
                }
                byte[] buffer = new byte[4096];
                int len = 0;
                outStream = new FileOutputStream(file);

                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                result = "图片已保存至：" + file.getAbsolutePath();
                BitMapUtils.notifalSysGallery(file, path, ActivityDetailActivity.this);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                result = "保存失败！";
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Case 2 of handler shows the result text as a long toast.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }

    }

    /**
     * Adds a single save item to the context menu, only when the long press hits an image or an
     * image link. It stores that image's URL in imgurl for SaveImage to read.
     */
    private class LongPressMenuListener implements View.OnCreateContextMenuListener {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean result = false;
                    if (item.getTitle() == "保存到手机") {
                        new SaveImage().execute();
                        result = true;
                    }
                    return result;
                }
            };
            if (v instanceof WebView) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return;

                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    imgurl = result.getExtra();
                    menu.setHeaderTitle("提示");
                    menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(
                            handler);
                }
            }
        }
    }

    /**
     * Shared between the long-press menu, which writes it, and SaveImage, which reads it on a
     * background thread.
     */
    String imgurl = "";

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Takes the WebView out of the ranking layout before destroying it, then unregisters from
     * EventBus, which init registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //本页面注销
        mWebView.clearCache(true);
        mWebView.clearHistory();
        layout.removeView(mWebView);
        mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes only when both keys are non-null and equal. For example, a popWindow call with
     * {"keyName":"FIRST_PAGE"} closes every open page that was started with that key.
     */
    public void onEventMainThread(EventCloseActivity event) {
        if (keyName != null && event.getKeyName() != null && keyName.equals(event.getKeyName())) {
            finish();
        }
    }

    public void onEventMainThread(EventRefreshActivity event) {
        if (keyName != null && event.getKeyName() != null && keyName.equals(event.getKeyName())) {
            mWebView.reload();
        }
    }

    /**
     * A message from the page with no handler name goes to the constructor's default handler,
     * which ignores it. Every named handler is registered here as the client is built.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {

                }
            });
            enableLogging();
            registerHandler("addShareInfoBtn", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", data.toString());
                    msg.setData(bundle);
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            });

            registerHandler("loading", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    boolean isShowLoading = false;
                    try {
                        // Data that is not a Boolean makes the cast throw. The exception is caught
                        // and the value stays false, so the dialog is hidden.
                        isShowLoading = (Boolean) data;
                    } catch (Exception e) {
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowLoading", isShowLoading);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });

            registerHandler("pushWindow", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", data.toString());
                    msg.setData(bundle);
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            });

            registerHandler("popWindow", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", data.toString());
                    msg.setData(bundle);
                    msg.what = 6;
                    handler.sendMessage(msg);
                }
            });

            registerHandler("getCurrentUserInfo", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    // Replies with the current user as JSON only while the loaded page's host
                    // passes isTrustedUrl. Otherwise the callback is never invoked.
                    if (!isTrustedUrl(mWebView.getUrl())) {
                        return;
                    }
                    jsCallback.callback(JSON.toJSON(UserManager.getInstance().getUser()));
                }
            });

            registerHandler("refreshWindow", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", data.toString());
                    msg.setData(bundle);
                    msg.what = 7;
                    handler.sendMessage(msg);

                }
            });

            registerHandler("setTitle", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("jsonData", data.toString());
                    msg.setData(bundle);
                    msg.what = 8;
                    handler.sendMessage(msg);

                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

}
