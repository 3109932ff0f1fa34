/*
 * Checks under Robolectric that the active-runner screen loads a page built from the signed-in
 * user's id, and that its WebViewClient keeps link navigation inside the same WebView.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Active-runner page: it shows the user's own active-runner page, and links on it stay in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LivelyRunnerActivityTest {

    @Test
    public void theUsersPageOpensAndItsLinksStayInside() {
        // The user id set here becomes the userid query value in the first loaded address, so u1
        // yields ?userid=u1.
        UserManager.getInstance().getUser().setUserUUID("u1");
        LivelyRunnerActivity runners = Robolectric.setupActivity(LivelyRunnerActivity.class);

        WebView page = (WebView) runners.findViewById(R.id.lively_runner_webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("http://static.groupruns.example/static/LivelyRunner/?userid=u1", shadow.getLastLoadedUrl());
        // Calls the client's shouldOverrideUrlLoading as a tapped link would. The next assert
        // expects this WebView itself to have loaded the new address.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://static.groupruns.example/static/LivelyRunner/u2");
        assertEquals("http://static.groupruns.example/static/LivelyRunner/u2", shadow.getLastLoadedUrl());
    }
}
