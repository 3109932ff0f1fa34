/*
 * Drives the whole background change in Robolectric. It opens the main activity on the Mine tab
 * and picks the camera entry from the popup. It then writes a small PNG where the camera intent
 * asks, and feeds the crop screen's result back to the main activity. A temporary default
 * ProxySelector records each URI it is asked to route, which is how the test learns the query of
 * the background request. BackendRule serves canned replies and keeps uploaded bodies, so the
 * cropped file can be compared with what the upload key holds. The earlier selector is put back in
 * finally, so later tests route as before.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.BgChooseActivity_;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.CreateRunGroupActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Change the Mine tab's background: a photo taken with the camera (into the app's picture folder)
 * is cropped, uploaded to Qiniu, and its URL is posted as the user's background.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileBackgroundTest {

    /**
     * The posted backImg value must start with this prefix; swapping the prefix for the upload
     * host's key turns the posted URL into the key under which the backend kept the uploaded body.
     */
    private static final String FILES = "http://static.upload-host.example/";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aCameraPhotoIsUploadedAndItsUrlPosted() throws Exception {
        DbManager.getInstance().init();
        // The examples/logged-in data does not cover the upload token, so the token reply is added
        // as its own key.
        backend.server.load(new File("examples/logged-in"));
        backend.server.put("www.api-host.example/api/v2/qiniu/token?bucket=seltavel", CreateRunGroupActivityTest.QINIU_TOKEN);
        // With u1 the background request path ends in /u1, which is the exact path the search loop
        // below matches.
        UserManager.getInstance().getUser().setUserUUID("u1");
        // the addresses the app asks for, as the proxy sees them
        final List<URI> asked = new CopyOnWriteArrayList<URI>();
        // Kept so the wrapper can delegate to it and the finally block can restore it.
        final ProxySelector proxies = ProxySelector.getDefault();
        // The wrapper only records: select and connectFailed both hand on to the earlier selector,
        // so routing is unchanged.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // select may run on network threads while the test thread iterates later, hence
                // the copy-on-write list.
                asked.add(uri);
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            final MainSeltavelActivity main = Robolectric.setupActivity(MainSeltavelActivity_.class);
            main.findViewById(R.id.mine).performClick();
            // The Mine tab's text containing 120.46 means the profile has been drawn, so the
            // background controls are in place before they are clicked.
            BackendRule.await(new BackendRule.Condition() {
                @Override
                public boolean holds() {
                    return shown(main).contains("120.46");
                }
            });
            // the user has allowed the camera
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // iv_zoom opens a popup window, and the camera entry is looked up in the content view
            // of the most recent popup.
            main.findViewById(R.id.iv_zoom).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
            // the camera writes its photo where it is asked to
            Intent camera = shadowOf(main).getNextStartedActivity();
            // The photo goes to the file path of the EXTRA_OUTPUT uri, a 64x48 PNG. The result is
            // then delivered with null data, so the picture exists only at that path.
            FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

            // After the camera result the next started activity is the crop request, and
            // BgChooseActivity_ is built from that same intent so it gets its extras.
            Intent crop = shadowOf(main).getNextStartedActivity();
            final Activity choose = Robolectric.buildActivity(BgChooseActivity_.class, crop).setup().get();
            shown(choose);
            // Finishing is awaited because the crop screen ends only after its work completes. Its
            // result code and intent are then handed to the main activity as the answer to the
            // crop request.
            shadowOf(choose).clickMenuItem(R.id.action_ok);
            BackendRule.await(new BackendRule.Condition() {
                @Override
                public boolean holds() {
                    return choose.isFinishing();
                }
            });
            shadowOf(main).receiveResult(crop, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
            BackendRule.await(new BackendRule.Condition() {
                @Override
                public boolean holds() {
                    return ShadowToast.showedToast("更换背景成功");
                }
            });
            // posted keeps the query of the last recorded URI with the background path, or null if
            // none was recorded.
            String posted = null;
            for (URI uri : asked) {
                if (uri.getPath().equals("/api/v5/users/profile/background/u1")) {
                    posted = uri.getQuery();
                }
            }
            assertTrue(posted, posted.startsWith("backImg=" + FILES));
            // the URL names the cropped picture that the upload server holds
            String file = shadowOf(choose).getResultIntent().getStringExtra("file");
            assertEquals(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8),
                    backend.server.get(posted.replace("backImg=" + FILES, "upload.qiniup.com/")));
        } finally {
            // Restored even when an assertion fails, because the default selector is process-wide.
            ProxySelector.setDefault(proxies);
        }
    }
}
