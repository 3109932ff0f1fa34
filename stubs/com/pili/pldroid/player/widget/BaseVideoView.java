// Stand-in for what the PLDroid player's video views share, which no registry serves. There is no
// decoder, so the view shows no frames: it runs a PLMediaPlayer on the path it is given, shows the
// buffering indicator until the player is prepared, and hands the player's state to the media
// controller. The info, size, buffering and seek listeners are kept by no one: without frames or
// seeking those events never come.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Seeking is ignored and the display aspect ratio is only stored, since no picture is drawn; the
 * PLDroid views seek their player and scale the video by that ratio.
 */
public abstract class BaseVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    private final PLMediaPlayer player = new PLMediaPlayer();
    private View bufferingIndicator;
    private IMediaController mediaController;
    private int displayAspectRatio = ASPECT_RATIO_FIT_PARENT;
    private boolean prepared;

    public BaseVideoView(Context context) {
        super(context);
        init();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        player.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mp) {
                prepared = true;
                showBuffering(false);
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    mediaController.show();
                }
            }
        });
    }

    public void setAVOptions(AVOptions options) {
        player.setAVOptions(options);
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(prepared);
        }
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
    }

    public void setVideoPath(String path) {
        prepared = false;
        player.setDataSource(path);
        if (mediaController != null) {
            mediaController.setEnabled(false);
        }
    }

    @Override
    public void start() {
        if (!prepared) {
            showBuffering(true);
            player.prepareAsync();
        }
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    public void stopPlayback() {
        prepared = false;
        player.stop();
        showBuffering(false);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Unknown: nothing is decoded, so the length of the media is never learnt. */
    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (prepared && mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
