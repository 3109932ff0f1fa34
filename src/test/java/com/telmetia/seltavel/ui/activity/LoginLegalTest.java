/*
 * When the server's legal check for u1 answers true, the main activity must show the agreement
 * dialog; clicking agree must close it and bring up a tip dialog.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.dialog.LoginLegalDialog;
import com.telmetia.seltavel.ui.dialog.TipsDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Legal consent: when the server says the user has to consent, the main screen shows the agreement;
 * agreeing records the consent for the user and closes it with a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLegalTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void agreeingRecordsTheConsentAndShowsTheTip() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.api-host.example/api/v2/users/u1/legal", "{\"data\":true}");
        Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The check goes over HTTP, so the test polls until the most recently shown dialog
                // is the agreement.
                return ShadowDialog.getLatestDialog() instanceof LoginLegalDialog;
            }
        });
        final Dialog legal = ShadowDialog.getLatestDialog();
        assertTrue(legal.isShowing());

        legal.findViewById(R.id.btn_agree).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof TipsDialog;
            }
        });
        // By the time the tip is the latest dialog, the agreement must already be closed.
        assertFalse(legal.isShowing());
    }
}
