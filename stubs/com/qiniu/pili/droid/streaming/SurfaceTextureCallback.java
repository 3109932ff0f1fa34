// Stand-in for Qiniu streaming's SurfaceTextureCallback, which no registry serves. No frames are
// shown, so no GL surface is ever made.
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
