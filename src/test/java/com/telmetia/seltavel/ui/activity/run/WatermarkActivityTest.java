/*
 * Tests the watermark screen under native graphics, for an album photo and for an in-app camera
 * shot. openWatermark() builds a 5.126 km, 30-minute run and opens the screen on it. The first
 * test chooses a style, reads its figures, then follows the album pick, the crop, the preview and
 * the save, writing the cropped file itself in place of the crop app. The second test shadows
 * Camera with RedShotCamera, feeds the preview its surface callbacks, presses the shutter and
 * checks the saved square still shows the red shot in its centre. Each test destroys its
 * controller at the end.
 */
package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.ui.view.CameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The watermark screen a run's share opens: the chosen style shows the run's distance to two places
 * and the pace computed from it, and a photo picked from the album is handed on to the square crop;
 * the cropped photo is drawn with the style into a square, previewed and saved. Native graphics
 * and a display the size of the layout pass in shown() let the drawing caches be built.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WatermarkActivityTest {

    /**
     * Builds the run both tests mark: its distance is in kilometres here, and its time is 30
     * minutes.
     */
    private static ActivityController<WatermarkActivity> openWatermark() {
        UserManager.getInstance().getUser().setUserUUID("u1");
        Track track = new Track();
        track.setUserId("u1");
        // 5.126 rounds half-up to "5.13KM"; 1800 s / 5.126 km ≈ 351.2 s per km, shown as 5'51''.
        track.setMovingDistance(5.126);
        track.setSimulateTime(1800000L);
        track.setBeginTime(1457136000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatermarkActivity.class)
                .putExtra(WatermarkActivity.TRACK, track).putExtra(WatermarkActivity.RUNID, "u1");
        return Robolectric.buildActivity(WatermarkActivity.class, intent).setup();
    }

    @Test
    public void theChosenStyleShowsTheRunsFiguresAndAnAlbumPhotoIsCroppedMarkedAndSaved() throws Exception {
        ActivityController<WatermarkActivity> controller = openWatermark();
        WatermarkActivity watermark = controller.get();

        // Style 2 is the one whose texts are asserted; the second test selects it too before
        // shooting.
        watermark.findViewById(R.id.watermark_style_2).performClick();
        List<String> texts = shown(watermark);
        // The shown texts are the failure message, so a mismatch prints everything on screen.
        assertTrue(texts.toString(), texts.contains("5.13KM"));
        assertTrue(texts.toString(), texts.contains("5'51''"));

        ShadowActivity shadow = shadowOf(watermark);
        watermark.findViewById(R.id.btn_select_album).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content Uri serves; the test only checks that it reaches the crop intent unchanged.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        // the crop writes its square; the style is drawn over it and the preview opens
        String cropped = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The crop's output folder may not exist yet, so it is created before writing.
        new File(cropped).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        // A 64×64 JPEG is written where the crop was told to save, as the crop app would.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Returning OK from the crop makes the screen draw the style over the file and open the
        // preview.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent previewIntent = shadow.getNextStartedActivity();
        assertEquals(new File(cropped).getPath(), previewIntent.getStringExtra(WatermarkActivity.TMP_IMAGE_PATH));
        // The watermark screen closes itself once the preview is started.
        assertTrue(watermark.isFinishing());
        // the photo is replaced by the square drawn with the style over it
        assertEquals(watermark.findViewById(R.id.camera_square).getWidth(), BitmapFactory.decodeFile(cropped).getHeight());

        WatermarkPreviewActivity preview = Robolectric.buildActivity(WatermarkPreviewActivity.class, previewIntent).setup().get();
        // Saving from the preview sends the run back with the path of the saved image.
        preview.findViewById(R.id.watermark_preview_upload).performClick();
        Intent back = shadowOf(preview).getNextStartedActivity();
        String saved = ((Track) back.getSerializableExtra(WatermarkActivity.TRACK)).getRunTrackImage();
        // The path is the failure message; the file must exist and be non-empty.
        assertTrue(saved, new File(saved).length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已保存到目录"));
        controller.pause().stop().destroy();
    }

    /** The back camera's shot: a red square. */
    @Implements(Camera.class)
    public static class RedShotCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    @Config(shadows = RedShotCamera.class)
    public void aShotFromTheInAppCameraIsMarkedWithTheStyle() throws Exception {
        // Registers one back-facing camera with id 0 and orientation 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<WatermarkActivity> controller = openWatermark();
        WatermarkActivity watermark = controller.get();
        // the window gives the preview its surface: the camera opens and the shutter can be pressed
        CameraPreview preview = (CameraPreview) watermark.findViewById(R.id.camera_preview);
        // The fake holder never creates a surface itself, so each registered callback is told it
        // exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        View shutter = watermark.findViewById(R.id.camera_shutter);
        // The shutter is checked to be clickable before it is pressed.
        assertTrue(shutter.isClickable());

        watermark.findViewById(R.id.watermark_style_2).performClick();
        shutter.performClick();
        String shot = shadowOf(watermark).getNextStartedActivity().getStringExtra(WatermarkActivity.TMP_IMAGE_PATH);
        // The shot is saved under the app's picture path.
        assertTrue(shot, shot.startsWith(PathConstants.getPicturePath()));
        // the shot is replaced by the square drawn with the style over it
        Bitmap square = BitmapFactory.decodeFile(shot);
        assertEquals(watermark.findViewById(R.id.camera_square).getWidth(), square.getHeight());
        // The centre pixel must still be nearly pure red; the tolerance allows for JPEG
        // compression.
        int middle = square.getPixel(square.getWidth() / 2, square.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 240 && Color.green(middle) + Color.blue(middle) < 16);
        controller.pause().stop().destroy();
    }
}
