/*
 * Launches the main activity three times with the manufacturer faked through ShadowBuild and
 * watches the guide dialog found by its fragment tag. The first launch checks its text and that
 * its set button starts the power-setting activity; the second shows that pressing set did not
 * suppress the guide and that cancel stores the dismissal flag; the third finds no guide. Each
 * launch is destroyed before the next, while preferences carry over between them.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Background-protection guide: on a Xiaomi phone the main screen explains the power setting, its
 * button opens MIUI's setting, and once dismissed the guide stays away on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundProtectionGuideTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theXiaomiGuideOpensTheSettingAndIsShownUntilDismissed() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        ShadowBuild.setManufacturer("Xiaomi");
        // setup runs create, start and resume, so the dialog fragment is already attached and its
        // view built when it is looked up.
        ActivityController<MainSeltavelActivity_> controller = Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        MainSeltavelActivity main = controller.get();
        DialogFragment guide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("XiaomiSET");
        assertTrue(((TextView) guide.getView().findViewById(R.id.text)).getText().toString().contains("神隐模式"));

        guide.getView().findViewById(R.id.set).performClick();
        // getNextStartedActivity only takes the intent the click fired; nothing of the settings
        // package is run.
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals("com.miui.powerkeeper", setting.getComponent().getPackageName());
        assertEquals("miui.intent.action.POWER_HIDE_MODE_APP_LIST", setting.getAction());
        controller.pause().stop().destroy();

        // The guide is back on this launch, so opening the setting alone does not count as
        // dismissing it.
        controller = Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        guide = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("XiaomiSET");
        guide.getView().findViewById(R.id.cancelBtn).performClick();
        // With a default of false, true here can only come from the cancel click.
        assertTrue(PreferencesUtils.getBool("XIAOMIhasSet", false));
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainSeltavelActivity_.class).setup();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("XiaomiSET"));
        controller.pause().stop().destroy();
    }
}
