/*
 * Clicks run_warm_up in a hosted RunFragment, builds WarmUpActivity from the intent that click
 * started, and checks the URL its WebView was last told to load. No backend rule is used, since
 * the shadow WebView only records loadUrl calls.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.run.WarmUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The warm-up button of the Sport tab opens the warm-up guide, a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFragmentWarmUpTest {

    @Test
    public void theWarmUpButtonOpensTheGuidePage() {
        BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RunFragment()).commitNow();

        host.findViewById(R.id.run_warm_up).performClick();
        Intent warmUp = shadowOf(host).getNextStartedActivity();
        WarmUpActivity guide = Robolectric.buildActivity(WarmUpActivity.class, warmUp).setup().get();
        WebView page = (WebView) guide.findViewById(R.id.lively_runner_webview);
        // getLastLoadedUrl is the string handed to loadUrl, so the match is exact, trailing slash
        // included.
        assertEquals("http://static.fitness-host.example/static/warm-up/", shadowOf(page).getLastLoadedUrl());
    }
}
