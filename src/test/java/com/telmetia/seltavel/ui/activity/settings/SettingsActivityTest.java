package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.SettingsActivity;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;
import com.telmetia.seltavel.ui.view.SlideSwitchView;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings: automatic upload of runs starts switched on, and switching it off is remembered for
 * the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchingAutoUploadOffIsRemembered() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity_.class);
        SlideSwitchView autoUpload = (SlideSwitchView) settings.findViewById(R.id.autoSubmitView);
        assertTrue(autoUpload.isChecked());

        autoUpload.performClick();
        assertFalse(PreferencesUtils.getBool("isOpenAutoSubmit", true));

        SettingsActivity again = Robolectric.setupActivity(SettingsActivity_.class);
        assertFalse(((SlideSwitchView) again.findViewById(R.id.autoSubmitView)).isChecked());
    }
}
