/*
 * Serves a version reply with version 9999, above the installed version, and builds the main
 * screen. The test waits for a CommonDialog offer and checks its text and the stored versionUrl
 * preference. Tapping the positive button must queue exactly one DownloadManager request for the
 * served package address. The request is read through Robolectric's shadow of the application's
 * download service.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.dialog.CommonDialog;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Update check on the main screen: a newer Android version on the server is offered with its
 * message, the address of the package is kept for the About screen, and 确定 queues its download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNewerVersionIsOfferedWithItsMessageAndDownloadedOnConfirm() throws Exception {
        // The user UUID is set before the main screen is built, like the other main-screen tests.
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.api-host.example/api/v2/platforms/ANDROID/version",
                "{\"version\":9999,\"url\":\"http://download.example/seltavel.apk\",\"message\":\"修复了定位问题\"}");
        // The controller is not kept. Only dialogs, preferences and downloads are checked
        // afterwards.
        Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof CommonDialog;
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复了定位问题", ((TextView) offer.findViewById(R.id.common_dialog_text)).getText().toString());
        // versionUrl is already stored when the offer appears, before the user answers it.
        assertEquals("http://download.example/seltavel.apk", PreferencesUtils.getStr("versionUrl"));

        offer.findViewById(R.id.positive_button).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // A count of exactly 1 also fails if confirming queued the download twice.
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://download.example/seltavel.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }
}
