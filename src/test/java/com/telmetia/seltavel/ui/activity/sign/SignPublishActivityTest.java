/*
 * Publishes a clock-in post for a shared run and checks the JSON body sent to the clockRecords
 * URL. The photo is a real PNG in the cache directory, handed back through the activity-result
 * path after the add button starts the picker. The intent's runId and distance are sent along with
 * the text and the encoded photo.
 */
package com.telmetia.seltavel.ui.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Publish a clock-in post: for the run just shared, the text, the picked photo (encoded) and the
 * run's id and distance (two decimals) are sent as a clock-in record.
 */
@RunWith(RobolectricTestRunner.class)
public class SignPublishActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theClockInPostCarriesTextPhotoAndRun() throws Exception {
        // The user id is set before the publish screen is built.
        UserManager.getInstance().getUser().setUserUUID("u1");
        // A real 4×4 PNG, because the picker returns a file path that the screen reads and
        // encodes.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // 跑步分享页的“打卡”按钮
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignPublishActivity_.class)
                .putExtra("runId", "r1").putExtra("distance", 5.678);
        // A distance of 5.678 checks the rounding to two decimals below.
        final SignPublishActivity publish = Robolectric.buildActivity(SignPublishActivity_.class, intent).setup().get();

        ((EditText) publish.findViewById(R.id.release_edit)).setText("晨跑打卡");
        publish.findViewById(R.id.add_pic).performClick();
        // The add button starts the picker for a result, and this takes that request so its action
        // can be checked.
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals("com.telmetia.seltavel.select.picture", picker.getAction());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The result is sent back against the same intent, so it reaches the request the add
        // button started.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_pictures", picked));
        // 所选照片加一个“添加”格
        assertEquals(2, ((GridView) publish.findViewById(R.id.add_picture_gridview)).getAdapter().getCount());

        // Publishing is a menu item; the screen finishing marks the send as done.
        shadowOf(publish).clickMenuItem(R.id.release);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return publish.isFinishing();
            }
        });
        JSONObject sent = new JSONObject(backend.server.get("www.sportsapp.example/api/v3/clockRecords"));
        assertEquals("晨跑打卡", sent.getString("content"));
        assertEquals("r1", sent.getString("runId"));
        // 5.678 is sent as the string "5.68", rounded to two decimals.
        assertEquals("5.68", sent.getString("distance"));
        assertEquals(1, sent.getJSONArray("images").length());
        // The photo is sent as a non-empty encoded string and not as a path.
        assertTrue(sent.getJSONArray("images").getString(0).length() > 0);
    }
}
