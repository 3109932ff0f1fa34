// Stand-in for Qiniu streaming's AVCodecType, which no registry serves.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_CODEC,
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
