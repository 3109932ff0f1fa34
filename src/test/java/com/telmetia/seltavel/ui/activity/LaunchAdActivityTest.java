/*
 * Covers two starts in one test: AdManager first fetches the ad and caches it under adInfo, then a
 * logged-in user with the current version saved opens the welcome screen. After 3.1 s of looper
 * time the welcome screen must start the ad screen with the cached entry as a serializable extra,
 * and the skip button must lead to the main activity.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.bean.querybean.AdEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.AdManager;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.telmetia.seltavel.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Start-up ad: the ad fetched and cached on an earlier start is shown by the launcher to a logged-in
 * user of the same version, and skipping it goes on to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theCachedAdIsShownBeforeTheMainTabs() throws Exception {
        backend.server.put("www.joggerapp.example/api/v2/ads/start",
                "{\"id\":\"ad1\",\"images\":\"http://img.example/ad1.png\",\"isShow\":true,\"isClick\":false}");
        final SeltavelCache cache = SeltavelCache.get(MainApplication.getInstance());
        // Only the cache is passed, so the test waits on the cache filling instead of on a
        // listener.
        AdManager.getInstance().getWelcomeAdInfo(null, null, null, cache);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return cache.getAsJSONObject("adInfo") != null;
            }
        });
        UserManager.getInstance().getUser().setUserUUID("u1");
        UserManager.getInstance().saveToPreference();
        // Saving the current version as the last one keeps the welcome screen from treating this
        // start as a first launch, which in FirstLaunchActivityTest leads to the guide instead.
        PreferencesUtils.saveStr("lastVersion", Util.getAppVersion(MainApplication.getInstance()), "version");

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent ad = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LaunchAdActivity_.class.getName(), ad.getComponent().getClassName());
        // The ad id must survive both the cache and the trip through the intent extra.
        assertEquals("ad1", ((AdEntry) ad.getSerializableExtra("adEntry")).id);

        LaunchAdActivity adScreen = Robolectric.buildActivity(LaunchAdActivity_.class, ad).setup().get();
        adScreen.findViewById(com.telmetia.seltavel.R.id.skip).performClick();
        assertEquals(MainSeltavelActivity_.class.getName(),
                shadowOf(adScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
