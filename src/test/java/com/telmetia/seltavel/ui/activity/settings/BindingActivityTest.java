/*
 * Opens the binding screen from Settings, waits for the accounts that the server lists to show as
 * bound, and then unbinds QQ. The same account URL serves two purposes: it holds the seeded list,
 * and afterwards it holds the body the unbind request posted. The QQ label moving from "解除绑定" to
 * "去绑定" marks bound and then unbound.
 */
package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.SettingsActivity;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Account binding (Settings > binding): the accounts the server lists are shown as bound, and
 * unbinding QQ sends that account type and shows it as unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    /**
     * The user id u1 set in the test forms part of this path.
     */
    private static final String ACCOUNT = "www.api-host.example/api/v2/users/u1/account";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void boundAccountsAreShownAndQqCanBeUnbound() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(ACCOUNT, "{\"socialAccountTypes\":[\"QQ\",\"MOBILEPHONENUMBER\"]}");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity_.class);
        settings.findViewById(R.id.binding).performClick();
        final BindingActivity binding = Robolectric.buildActivity(BindingActivity_.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        final TextView qq = (TextView) binding.findViewById(R.id.binding_QQ_in);
        // Loading is asynchronous, so the wait lasts until the QQ label shows the unbind text,
        // which marks QQ as bound.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "解除绑定".equals(qq.getText().toString());
            }
        });
        // The phone row shows as bound too, because MOBILEPHONENUMBER is in the list.
        assertEquals("解除绑定", ((TextView) binding.findViewById(R.id.binding_phone_in)).getText().toString());

        binding.findViewById(R.id.binding_QQ).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "去绑定".equals(qq.getText().toString());
            }
        });
        // The unbind request replaced the seeded list at this URL; its body names the account type
        // that was dropped.
        assertEquals("QQ", new JSONObject(backend.server.get(ACCOUNT)).getString("socialAccountType"));
    }
}
