// Stand-in for Qiniu streaming's AudioSourceCallback, which no registry serves. There is no
// microphone, so no audio buffer is ever handed over.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer data, int size, long tsInNanoTime, boolean isDone);
}
