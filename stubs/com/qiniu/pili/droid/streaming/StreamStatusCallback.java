// Stand-in for Qiniu streaming's StreamStatusCallback, which no registry serves. No stream is sent
// here, so no status is reported.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
