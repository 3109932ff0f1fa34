// Stand-in for Qiniu streaming's StreamingPreviewCallback, which no registry serves. There is no
// camera, so no preview frame is ever handed over.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
