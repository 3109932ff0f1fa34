/*
 * Walks a run group from its detail screen into settings, then the QR code screen and the info
 * screen, and ends with a quit. Each screen is built from the intent the one before it just
 * started, and each getNextStartedActivity call takes that intent, so the clicks must run in this
 * order. Responses go into backend.server before the screen that asks for them opens, and what the
 * app posted is then read back from the same map by URL.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Group QR code, info and quit: from a group's settings the QR code screen enables saving once the
 * code's image has come, the info screen names the group's kind, and quitting sends the request
 * and closes the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupSettingsActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theQRCodeComesAndAMemberQuitsFromTheGroupInfo() throws Exception {
        // Put in before the QR code screen exists, so its request finds an answer; this image
        // address is the one the url check below expects.
        backend.server.put("www.paceclub.example/api/v2/qrcodes/groupjoin", "{\"qrImg\":\"http://img.example/qr/g1.png\"}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        shown(detail);
        detail.findViewById(R.id.run_group_detail_more).performClick();
        final RunGroupSettingsActivity settings = Robolectric.buildActivity(RunGroupSettingsActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(shown(settings).contains("晨跑团"));

        settings.findViewById(R.id.settings_qrcode).performClick();
        final RunGroupQRcode qrcode = Robolectric.buildActivity(RunGroupQRcode_.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The download button only turns clickable after the image address has arrived, so this
        // wait also proves the request was answered.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return qrcode.findViewById(R.id.download).isClickable();
            }
        });
        assertEquals("http://img.example/qr/g1.png", qrcode.url);

        settings.findViewById(R.id.settings_data).performClick();
        Intent info = shadowOf(settings).getNextStartedActivity();
        RunGroupDataActivity data = Robolectric.buildActivity(RunGroupDataActivity_.class, info).setup().get();
        assertTrue(shown(data).containsAll(Arrays.asList("公开团", "晨跑团")));
        data.findViewById(R.id.exit).performClick();
        // Quitting must close the settings screen too, so the wait is on settings and the info
        // screen's own finishing is checked after it.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return settings.isFinishing();
            }
        });
        // The quit request uses another host than the QR code request, and its body must carry the
        // user's id.
        assertEquals("u1", new JSONObject(backend.server.get("www.api-host.example/api/v2/groups/g1/quit")).getString("userUUID"));
        assertTrue(data.isFinishing());
    }
}
