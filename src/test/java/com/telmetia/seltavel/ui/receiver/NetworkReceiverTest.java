/*
 * Stores one finished Track and turns on the isOpenAutoSubmit preference. It then makes the shadow
 * ConnectivityManager report a connected Wi-Fi network and broadcasts the connectivity-change
 * action. The row disappearing from TrackDb is the sign the upload is done. After that, the body
 * the backend kept for the runs endpoint is parsed and its converted values checked.
 */
package com.telmetia.seltavel.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.util.concurrent.MoreExecutors;
import com.telmetia.seltavel.db.FreshDb;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * With automatic upload switched on, Wi-Fi coming up sends the runs kept on the phone to the
 * server and drops the local copies.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void wifiComingUpUploadsTheStoredRun() throws Exception {
        // AsyncTask work then runs inline on the calling thread instead of on a background pool.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        UserManager.getInstance().getUser().setUserUUID("u1");
        FreshDb.open();
        // The value comes first and the key second.
        PreferencesUtils.saveBoolean(true, "isOpenAutoSubmit");
        Track stored = new Track();
        // Begin and end are 2400000 ms apart, equal to simulateTime, which is posted as
        // totalSeconds 2400.
        stored.setBeginTime(1457136000000L);
        stored.setEndTime(1457138400000L);
        // 7456 m is expected to be posted as 7.46, that is kilometres to two places.
        stored.setMovingDistance(7456.0);
        stored.setSimulateTime(2400000L);
        stored.setConsumeCalorie(450.0);
        stored.setStepNumber(7000);
        stored.setPlace(PedometerManager.PLACE);
        stored.setRecordStatus(RecordStatus.finished.getValue());
        final long id = TrackDb.getInstance().addTrack(stored);

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state CONNECTED, type Wi-Fi, subtype 0, available true, state
        // CONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver is reached through a broadcast to the application, not called directly.
        app.sendBroadcast(new Intent(NetworkReceiver.CONNECTIVITY_CHANGE_ACTION));

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return TrackDb.getInstance().queryById(id) == null;
            }
        });
        // Read only after the row is gone, so the post has already been made.
        String body = backend.server.get("www.api-service.example/api/v3/runs");
        assertNotNull(body);
        JSONObject posted = new JSONObject(body);
        assertEquals(7.46, posted.getDouble("distance"), 1e-9);
        assertEquals(2400, posted.getInt("totalSeconds"));
        assertEquals(7000, posted.getInt("stepNumber"));
    }
}
