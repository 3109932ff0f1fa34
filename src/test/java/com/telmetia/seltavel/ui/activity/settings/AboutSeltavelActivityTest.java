/*
 * Covers two actions on the About screen: the update check and the statement link. The update
 * check reads the platform version from the backend and, once it is higher, changes the label and
 * stores the download address in preferences. The statement test follows the WebView's loaded URL
 * back to the bundled asset file and reads the whole page.
 */
package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.StatementActivity;
import com.telmetia.seltavel.ui.activity.StatementActivity_;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

/**
 * About: checking for updates asks the server for the Android version; a higher version than the
 * installed one is announced and its download address kept. The statement opens on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutSeltavelActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aHigherServerVersionIsAnnouncedAndItsAddressKept() throws Exception {
        // 9999 is picked so that it is higher than any installed version.
        backend.server.put("www.api-host.example/api/v2/platforms/ANDROID/version",
                "{\"version\":9999,\"url\":\"http://download.example/seltavel.apk\"}");
        final AboutSeltavelActivity about = Robolectric.setupActivity(AboutSeltavelActivity_.class);
        final TextView versionTxt = (TextView) about.findViewById(R.id.versionTxt);
        // Before any click the label already shows the up-to-date text, so the change awaited
        // below can only come from the check.
        assertEquals("已是最新版本", versionTxt.getText().toString());

        about.findViewById(R.id.versionLayout).performClick();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "发现新版本".equals(versionTxt.getText().toString());
            }
        });
        // The download address is kept in preferences under "versionUrl", where later code can
        // read it.
        assertEquals("http://download.example/seltavel.apk", PreferencesUtils.getStr("versionUrl"));
    }

    @Test
    public void theStatementShowsItsPage() throws Exception {
        AboutSeltavelActivity about = Robolectric.setupActivity(AboutSeltavelActivity_.class);
        about.findViewById(R.id.state).performClick();
        StatementActivity statement = Robolectric.buildActivity(StatementActivity_.class,
                shadowOf(about).getNextStartedActivity()).setup().get();

        // The same id names the link on the About screen and the WebView on the statement screen.
        String url = shadowOf((WebView) statement.findViewById(R.id.state)).getLastLoadedUrl();
        String page = new Scanner(statement.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")
                .useDelimiter("\\A").next();
        // The page is passed as the failure message, so a failed check prints what was loaded.
        assertTrue(page, page.contains("<title>用户须知</title>"));
    }
}
