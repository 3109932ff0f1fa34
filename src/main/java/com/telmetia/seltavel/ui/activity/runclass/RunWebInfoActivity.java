/*
 * Shows the run-class rules page: a back button closes the screen, and the WebView loads the URL
 * passed in the "url" extra.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telmetia.seltavel.R;

/**
 * 跑班说明网页：打开调用方传入的"url"
 */
public class RunWebInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_web_info_activity);
        ((TextView) findViewById(R.id.title_name)).setText("跑班规则");
        findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.run_web_info_wv);
        // With a WebViewClient set, links open inside this view instead of in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
