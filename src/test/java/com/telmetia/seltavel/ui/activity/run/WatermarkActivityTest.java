package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The watermark screen a run's share opens: the chosen style shows the run's distance to two places
 * and the pace computed from it, and a photo picked from the album is handed on to the square crop.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkActivityTest {

    @Test
    public void theChosenStyleShowsTheRunsFiguresAndAnAlbumPhotoGoesToTheCrop() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        Track track = new Track();
        track.setUserId("u1");
        track.setMovingDistance(5.126);
        track.setSimulateTime(1800000L);
        track.setBeginTime(1457136000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatermarkActivity.class)
                .putExtra(WatermarkActivity.TRACK, track).putExtra(WatermarkActivity.RUNID, "u1");
        ActivityController<WatermarkActivity> controller = Robolectric.buildActivity(WatermarkActivity.class, intent).setup();
        WatermarkActivity watermark = controller.get();

        watermark.findViewById(R.id.watermark_style_2).performClick();
        List<String> texts = shown(watermark);
        assertTrue(texts.toString(), texts.contains("5.13KM"));
        assertTrue(texts.toString(), texts.contains("5'51''"));

        ShadowActivity shadow = shadowOf(watermark);
        watermark.findViewById(R.id.btn_select_album).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        controller.pause().stop().destroy();
    }
}
