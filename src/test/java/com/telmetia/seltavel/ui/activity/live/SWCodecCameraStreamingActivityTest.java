/*
 * Starts the software-codec camera streaming activity with a publish URL, a chatroom id and a play
 * URL, then checks that its status message reaches the streaming text. The test runs under the
 * plain platform Application instead of the app's own, so the image loader, the chat SDK helper
 * and the chat login are set up by hand first. The posted start is released by advancing the main
 * looper. Because that start runs off the main thread, the status is then polled, and finally the
 * activity is driven through pause, stop and destroy.
 */
package com.telmetia.seltavel.ui.activity.live;

import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.NO_CALLBACK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.net.BackendRule;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SWCodecCameraStreamingActivityTest {

    @Test
    public void broadcastReachesStreamingOnceTheCameraIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        HXSDKHelper.getInstance().onInit(app);
        EMChatManager.getInstance().login("anchor", "pw", NO_CALLBACK);
        Intent intent = new Intent(app, SWCodecCameraStreamingActivity_.class);
        intent.putExtra("pub_url", "URL:rtmp://live.example/seltavel/anchor");
        intent.putExtra("chatroomId", "room1");
        intent.putExtra("play_url", "rtmp://live.example/seltavel/anchor-play");

        ActivityController<SWCodecCameraStreamingActivity_> controller =
                Robolectric.buildActivity(SWCodecCameraStreamingActivity_.class, intent).setup();
        final SWCodecCameraStreamingActivity_ activity = controller.get();
        // The expected text is read from the activity's own resources, so the comparison follows
        // the string resource rather than a literal.
        final String streaming = activity.getString(R.string.string_state_streaming);
        // The start is posted 50 ms after READY and runs on a thread of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // mStatusMsgContent is read directly from the generated subclass; the wait ends
                // only once it equals the streaming string.
                return streaming.equals(activity.mStatusMsgContent);
            }
        });
        // Ending the lifecycle inside the test stops the activity, and whatever it started, before
        // the test returns.
        controller.pause().stop().destroy();
    }
}
