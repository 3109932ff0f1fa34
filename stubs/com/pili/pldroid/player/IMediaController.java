// Stand-in for the PLDroid player's media controller interface, which no registry serves: what the
// video views need from the controller handed to setMediaController. android.widget.MediaController
// has all of these methods.
package com.pili.pldroid.player;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    boolean isShowing();
}
