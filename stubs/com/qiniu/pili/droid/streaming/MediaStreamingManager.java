// Stand-in for Qiniu streaming's MediaStreamingManager, which no registry serves. There is no camera
// or encoder here, so it shows no frames and sends nothing; it keeps the settings, profile and URL
// it is handed and moves through the states the app waits for, in order, through its listener:
// resume gives PREPARING then READY, startStreaming (once ready, with a URL) STREAMING, and
// stopStreaming or pause SHUTDOWN.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private static final String TAG = "MediaStreamingManager";

    private AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private boolean ready;
    private boolean streaming;
    private boolean muted;
    private int zoom;

    public MediaStreamingManager(Context context, AspectFrameLayout frame, View preview, AVCodecType codecType) {
        this.codecType = codecType;
    }

    public synchronized boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                                        Object watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    // No GL surface, camera, encoder or microphone here: these callbacks are never called.
    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public boolean resume() {
        synchronized (this) {
            if (cameraSetting == null || ready) {
                return false;
            }
            ready = true;
        }
        state(StreamingState.PREPARING, null);
        state(StreamingState.READY, null);
        return true;
    }

    public boolean startStreaming() {
        synchronized (this) {
            if (!ready || profile == null || !profile.hasDestination()) {
                return false;
            }
            if (streaming) {
                return true;
            }
            streaming = true;
        }
        state(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        synchronized (this) {
            if (!streaming) {
                return false;
            }
            streaming = false;
        }
        state(StreamingState.SHUTDOWN, null);
        return true;
    }

    public void pause() {
        stopStreaming();
        synchronized (this) {
            ready = false;
        }
    }

    public void destroy() {
        pause();
        stateListener = null;
    }

    public synchronized void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public synchronized void updateEncodingType(AVCodecType codecType) {
        this.codecType = codecType;
    }

    public void notifyActivityOrientationChanged() {
    }

    /** The switch is reported with the camera id (the facing's number) as extra. */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        synchronized (this) {
            if (cameraSetting == null) {
                return false;
            }
            cameraSetting.setCameraFacingId(facingId);
        }
        state(StreamingState.CAMERA_SWITCHED, facingId.ordinal());
        return true;
    }

    public synchronized void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE filter) {
        if (cameraSetting != null) {
            cameraSetting.setVideoFilter(filter);
        }
    }

    public synchronized void mute(boolean mute) {
        muted = mute;
    }

    /** No camera, so no zoom and no light. */
    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    public synchronized void setZoomValue(int value) {
        zoom = value;
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup indicatorLayout, View indicator) {
    }

    private void state(StreamingState state, Object extra) {
        Log.d(TAG, "state " + state);
        StreamingStateChangedListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state, extra);
        }
    }
}
