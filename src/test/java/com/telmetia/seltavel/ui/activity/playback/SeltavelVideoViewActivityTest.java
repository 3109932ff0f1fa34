/*
 * Covers the video-view player in two modes. As a live viewer, a chat line the anchor account
 * sends into the room must become the last row of the room message list. In playback mode, a pause
 * and resume before the recording is available must still end in the endLive dialog with the
 * live-over text. The class runs on a plain Application by default, so the live test initialises
 * the image loader and the chat helper itself; the playback test switches to MainApplication.
 */
package com.telmetia.seltavel.ui.activity.playback;

import static com.telmetia.seltavel.ui.activity.chat.ChatActivityTest.NO_CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeltavelVideoViewActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aLiveViewerSeesTheRoomsChatMessages() {
        // Under the class-level plain Application, the image loader and the chat helper are
        // initialised here, before any activity is built.
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        HXSDKHelper.getInstance().onInit(app);
        // Logs in as the viewer first, so the chat account is the viewer's while the activity is
        // set up for room2.
        EMChatManager.getInstance().login("viewer", "pw", NO_CALLBACK);
        Intent intent = new Intent(app, SeltavelVideoViewActivity_.class);
        // type LIVE together with liveStreaming 1 selects live mode, and chatRoomId names the room
        // the message below is sent to.
        intent.putExtra("type", Util.LIVE);
        intent.putExtra("chatRoomId", "room2");
        intent.putExtra("anchorId", "anchor");
        intent.putExtra("anchorName", "Anchor");
        intent.putExtra("videoPath", "rtmp://live.example/seltavel/anchor-play");
        intent.putExtra("liveStreaming", 1);
        ActivityController<SeltavelVideoViewActivity_> controller =
                Robolectric.buildActivity(SeltavelVideoViewActivity_.class, intent).setup();

        // The anchor, in the same room, writes a chat line while the viewer's screen is open.
        EMChatManager.getInstance().login("anchor", "pw", NO_CALLBACK);
        // The anchor joins room2 as well; a join error fails the test through the AssertionError
        // thrown in onError.
        EMChatManager.getInstance().joinChatRoom("room2", new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        // A chat-room text message addressed to room2, carrying userName and type attributes; the
        // row check below expects userName followed by a colon in the name view.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.addBody(new TextMessageBody("欢迎来跑"));
        message.setReceipt("room2");
        message.setAttribute("userName", "Anchor");
        message.setAttribute("type", "chat");
        EMChatManager.getInstance().sendMessage(message, NO_CALLBACK);
        // Switches back to the viewer account, then runs everything queued on the main looper so
        // the message reaches the list before it is read.
        EMChatManager.getInstance().login("viewer", "pw", NO_CALLBACK);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) controller.get().findViewById(R.id.room_message_list);
        // The new line is expected at the last adapter position; getView with a null convert view
        // builds a fresh row, and the name and content views are read from it.
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals("Anchor:", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("欢迎来跑", ((TextView) row.findViewById(R.id.content)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(application = MainApplication.class)
    public void aRecordingThatEndsAfterTheViewerCameBackShowsThatTheLiveIsOver() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeltavelVideoViewActivity_.class)
                .putExtra("liveStreaming", 0).putExtra("type", Util.PLAY_BACK)
                .putExtra("videoPath", "http://video.example/seltavel/run.mp4");
        ActivityController<SeltavelVideoViewActivity_> controller =
                Robolectric.buildActivity(SeltavelVideoViewActivity_.class, intent).setup();
        final SeltavelVideoViewActivity player = controller.get();
        // the viewer leaves the screen and comes back before the recording can be read
        controller.pause().resume();
        // The server gets an answer for the video path only after the pause and resume, yet the
        // test expects the endLive dialog, not normal playback.
        backend.server.put("video.example/seltavel/run.mp4", "recording");

        // The dialog appears asynchronously, so the lookup waits until a fragment with the tag
        // endLive exists.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return player.getFragmentManager().findFragmentByTag("endLive") != null;
            }
        });
        DialogFragment end = (DialogFragment) player.getFragmentManager().findFragmentByTag("endLive");
        assertEquals("直播已经结束！", ((TextView) end.getDialog().findViewById(R.id.common_dialog_text)).getText().toString());
        controller.pause().stop().destroy();
    }
}
