/*
 * Covers three cases on ProfileFragment_. On the user's own profile, runMiles 0 brings up a dialog
 * holding the mileage field, and a valid figure goes to updatekm. A number too long for an int is
 * refused with a toast. Another runner's profile with zero mileage never shows the dialog.
 * profile() builds the userinfo JSON with only runMiles varying, and mileageDialog() finds the
 * dialog by its edit text. The served profile is changed before the button click, so the reload
 * after the update reads the new mileage.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On the Mine tab a runner with no mileage yet is asked for the kilometres run before; the figure
 * typed is sent to updatekm and the profile is read again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMileageTest {

    /**
     * Backend key of u1's profile; the other runner's case serves the matching u2 key instead.
     */
    private static final String USER = "www.api-host.example/api/v2/users/userinfo/u1";

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the first dialog that is still showing and holds the mileage edit text, or null. The
     * isShowing check matters because getShownDialogs also lists dialogs already dismissed.
     */
    private static Dialog mileageDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.modify_run_mileage_edittext) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The user's own profile page, shown until it asks for the mileage. */
    private static BaseActionBarActivity openOwnProfileUntilMileageIsAsked() throws InterruptedException {
        // Built without builder arguments, unlike the other runner's case, so it shows the user
        // set on UserManager by the caller.
        BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment_()).commitNow();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return mileageDialog() != null;
            }
        });
        return host;
    }

    /**
     * Only runMiles varies: 0 is what brings up the question, and 120 is what the reload later
     * shows as 120.0.
     */
    private static String profile(int runMiles) {
        return "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"icon\":\"\",\"gender\":\"FEMALE\",\"height\":165,\"weight\":52,"
                + "\"runMiles\":" + runMiles + ",\"totalTime\":0,\"totalCalories\":0,\"joinedGroupCount\":0,\"totalRunCount\":0,\"age\":28}";
    }

    @Test
    public void aRunnerWithoutMileageEntersItAndTheProfileReloads() throws Exception {
        DbManager.getInstance().init();
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(USER, profile(0));
        // The user id and the typed kilometres are both path segments, so typing 120 must reach
        // exactly the /u1/120 key.
        backend.server.put("www.api-host.example/api/v3/runs/updatekm/user/u1/120", "{\"grade\":1}");
        final BaseActionBarActivity host = openOwnProfileUntilMileageIsAsked();
        Dialog dialog = mileageDialog();
        ((EditText) dialog.findViewById(R.id.modify_run_mileage_edittext)).setText("120");
        // what the server then holds
        backend.server.put(USER, profile(120));
        dialog.findViewById(R.id.modify_run_mileage_button).performClick();
        // 120.0 appearing proves the profile was fetched again after the update, since the first
        // reply had runMiles 0.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(host).contains("120.0");
            }
        });
        assertTrue(ShadowToast.showedToast("录入成功"));
    }

    @Test
    public void aMileageTooLongForAnIntIsRefusedAsOverTheLimit() throws Exception {
        DbManager.getInstance().init();
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(USER, profile(0));
        openOwnProfileUntilMileageIsAsked();
        Dialog dialog = mileageDialog();
        ((EditText) dialog.findViewById(R.id.modify_run_mileage_edittext)).setText("12345678901");
        dialog.findViewById(R.id.modify_run_mileage_button).performClick();
        assertTrue(ShadowToast.showedToast("跑量超标"));
    }

    @Test
    public void anotherRunnersProfileWithoutMileageAsksForNone() throws Exception {
        DbManager.getInstance().init();
        UserManager.getInstance().getUser().setUserUUID("u1");
        // u2's profile is profile(0) with the id and the name swapped, so it too has zero mileage.
        backend.server.put("www.api-host.example/api/v2/users/userinfo/u2", profile(0).replace("u1", "u2").replace("韩梅梅", "李雷"));
        final BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        // isFromOther and userUUID u2 make the fragment show another runner rather than the
        // signed-in u1.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                ProfileFragment_.builder().isFromOther(true).userUUID("u2").build()).commitNow();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Seeing u2's name proves the zero-mileage profile was loaded, so the dialog's
                // absence afterwards is not just a matter of timing.
                return shown(host).contains("李雷");
            }
        });
        assertNull(mileageDialog());
    }
}
