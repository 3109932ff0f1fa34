/*
 * Shows a warm-up page in a WebView under a titled action bar, with JavaScript enabled and links
 * followed inside the same view instead of being handed to another app.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

public class WarmUpActivity extends BaseActionBarActivity {
	private WebView mWebView;
	private final String URL = "http://static.fitness-host.example/static/warm-up/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelyrunner);
		init();
	}

	private void init() {
		setActionBarTitle(getString(R.string.warm_up_title));
		mWebView = (WebView) findViewById(R.id.lively_runner_webview);
		mWebView.loadUrl(URL);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
