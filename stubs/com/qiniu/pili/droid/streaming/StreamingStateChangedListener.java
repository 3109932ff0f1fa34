// Stand-in for Qiniu streaming's StreamingStateChangedListener, which no registry serves.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
