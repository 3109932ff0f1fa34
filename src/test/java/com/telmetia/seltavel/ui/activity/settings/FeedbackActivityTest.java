/*
 * Submits feedback from the toolbar menu and then checks the JSON body that arrives at the
 * feedbacks URL. The first test checks how the text and the contact are formatted. The second test
 * adds two pictures through the same result path a picker would use and submits twice. Between
 * submits it resets the stored body, so each wait can only pass once that submit's own body has
 * arrived.
 */
package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Feedback: the submitted text is sent with the app version in front of it, with the contact,
 * and a second submit still sends every picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void feedbackIsPostedWithTheAppVersionAndTheContact() throws Exception {
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity_.class);
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText("  GPS 偶尔断开  ");
        ((EditText) activity.findViewById(R.id.feedback_edit_2)).setText("13800000000");
        // Calls onMenuItemSelected directly with a RoboMenuItem in place of a toolbar tap.
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.submit));

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // No response is put in here, so the wait lasts until a body shows up at this URL.
                return backend.server.get("www.api-host.example/api/v2/feedbacks") != null;
            }
        });
        JSONObject sent = new JSONObject(backend.server.get("www.api-host.example/api/v2/feedbacks"));
        // The text is trimmed, and a "v" plus the app version plus an em dash is put before it: if
        // the version were 1.2, the info would be "v1.2—GPS 偶尔断开".
        assertEquals("v" + Util.getAppVersion(activity) + "—GPS 偶尔断开", sent.getString("info"));
        assertEquals("13800000000", sent.getString("contact"));
    }

    @Test
    public void submittingAgainSendsEveryPickedPictureAndKeepsTheAddTile() throws Exception {
        ArrayList<String> pictures = new ArrayList<String>();
        for (String name : new String[] {"a.png", "b.png"}) {
            // Real 4×4 PNG files in the cache directory, because the screen is given file paths
            // and not images.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            pictures.add(file.getPath());
        }
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity_.class);
        // Gives the paths to onActivityResult with IMAGE_REQUEST and the "select_pictures" key,
        // just as a picker's result would.
        activity.onActivityResult(FeedbackActivity.IMAGE_REQUEST, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_pictures", pictures));
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText("轨迹漂移");
        for (int i = 0; i < 2; i++) {
            // Resets the stored body to "{}" so that the wait below needs this submit's body,
            // which contains "info", and not the last one.
            backend.server.put("www.api-host.example/api/v2/feedbacks", "{}");
            activity.onMenuItemSelected(0, new RoboMenuItem(R.id.submit));
            BackendRule.await(new BackendRule.Condition() {
                @Override
                public boolean holds() {
                    return backend.server.get("www.api-host.example/api/v2/feedbacks").contains("info");
                }
            });
        }
        JSONObject sent = new JSONObject(backend.server.get("www.api-host.example/api/v2/feedbacks"));
        // The second submit still carries both pictures, not zero.
        assertEquals(2, sent.getJSONArray("images").length());
        // Three grid cells: the two pictures plus the add tile, which survives both submits.
        assertEquals(3, ((GridView) activity.findViewById(R.id.add_picture_gridview)).getAdapter().getCount());
    }
}
