/*
 * Opens the hardware-decode playback activity with a playback intent for a video path that has no
 * stored answer on the backend server. It waits until a dialog fragment tagged endLive is present
 * and checks that its text is the live-over message. The activity is built through the generated
 * underscore subclass and is taken through pause, stop and destroy at the end.
 */
package com.telmetia.seltavel.ui.activity.playback;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The hardware-decode player of a recording: a recording the server no longer has ends in the
 * message that the live is over.
 */
@RunWith(RobolectricTestRunner.class)
public class SeltavelVideoTextureActivityTest {

    /**
     * Each test gets its own BackendRule, and this test puts nothing on its server, so the
     * requested recording has no answer.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aMissingRecordingShowsThatTheLiveIsOver() throws Exception {
        // as the playback list opens it, for a recording nothing is stored under
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeltavelVideoTextureActivity_.class)
                .putExtra("mediaCodec", 1).putExtra("liveStreaming", 0).putExtra("type", Util.PLAY_BACK)
                .putExtra("videoPath", "http://video.example/seltavel/gone.mp4");
        // setup() takes the activity through create, start and resume, so the player has been
        // started before the wait below.
        ActivityController<SeltavelVideoTextureActivity_> controller =
                Robolectric.buildActivity(SeltavelVideoTextureActivity_.class, intent).setup();
        final SeltavelVideoTextureActivity player = controller.get();

        // The dialog is only looked up once this condition holds, because it appears after the
        // player's attempt to load the recording rather than during setup.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return player.getFragmentManager().findFragmentByTag("endLive") != null;
            }
        });
        DialogFragment end = (DialogFragment) player.getFragmentManager().findFragmentByTag("endLive");
        // The text is read from the dialog's common_dialog_text view, the message that the live is
        // over.
        assertEquals("直播已经结束！", ((TextView) end.getDialog().findViewById(R.id.common_dialog_text)).getText().toString());
        controller.pause().stop().destroy();
    }
}
