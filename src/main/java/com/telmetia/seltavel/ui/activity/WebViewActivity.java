/*
 * startThisActivity packs the title and URL as extras, which the generated subclass injects into
 * the fields before init runs. init sets the title, enables JavaScript and DOM storage, and loads
 * the page.
 */
package com.telmetia.seltavel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 带标题的网页：标题 "title"，地址 "url"；页内的链接在本页打开，返回键先回到上一网页。
 */
@EActivity(R.layout.webview_activity)
public class WebViewActivity extends BaseActionBarActivity {

    @Extra
    String title;
    @Extra
    String url;
    @ViewById(R.id.webView)
    WebView mWebView;

    public static void startThisActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity_.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void init() {
        setActionBarTitle(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
