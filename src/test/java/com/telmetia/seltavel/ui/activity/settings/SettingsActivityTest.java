/*
 * Checks three Settings features without a backend rule. The auto-upload switch is checked through
 * preferences and a fresh activity. The log-upload dialog fragment is looked up by tag. The
 * offline map screen is opened from Settings, a city is downloaded, and the list of downloaded
 * cities is checked.
 */
package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.SettingsActivity;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;
import com.telmetia.seltavel.ui.activity.offlinemap.OfflineMapActivity;
import com.telmetia.seltavel.ui.view.SlideSwitchView;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings: automatic upload of runs starts switched on, and switching it off is remembered for
 * the next visit. The offline map of a city downloads up to done and is then listed as downloaded.
 * The wait while the logs are gathered for upload can be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchingAutoUploadOffIsRemembered() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity_.class);
        SlideSwitchView autoUpload = (SlideSwitchView) settings.findViewById(R.id.autoSubmitView);
        // Starts checked when nothing has been stored yet.
        assertTrue(autoUpload.isChecked());

        autoUpload.performClick();
        // Reads with default true, so the check only passes if false was really written and not
        // because the key is missing.
        assertFalse(PreferencesUtils.getBool("isOpenAutoSubmit", true));

        // A new Settings screen reads the switch state from preferences again, which shows it was
        // remembered.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity_.class);
        assertFalse(((SlideSwitchView) again.findViewById(R.id.autoSubmitView)).isChecked());
    }

    @Test
    public void theWaitForTheLogUploadCanBeCancelled() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity_.class);
        settings.findViewById(R.id.uploadLog).performClick();
        // Runs the pending fragment transaction now, or findFragmentByTag would not yet find the
        // dialog.
        settings.getSupportFragmentManager().executePendingTransactions();
        // Being cancelable is what lets the user leave the wait while logs are gathered.
        assertTrue(((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("uploadLog")).isCancelable());
    }

    @Test
    public void theOfflineMapOfACityDownloadsToDoneAndIsListed() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity_.class);
        settings.findViewById(R.id.offlinemap).performClick();
        // Unlike the other screens, this one is built from the plain class and not a generated
        // subclass.
        final OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With nothing downloaded yet, the no-map text is visible.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.offline_no_map_tv).getVisibility());

        ((EditText) offline.findViewById(R.id.offline_city_et)).setText("杭州市");
        offline.findViewById(R.id.offline_download_btn).performClick();
        // The download reports progress on the state label; the wait lasts until it reads the city
        // name followed by "100%".
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return "杭州市 100%".equals(((TextView) offline.findViewById(R.id.offline_state_tv)).getText().toString());
            }
        });
        ListView cities = (ListView) offline.findViewById(R.id.offline_city_list);
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("杭州市", cities.getAdapter().getItem(0));
        // Once a city is listed, the no-map text is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.offline_no_map_tv).getVisibility());
    }
}
