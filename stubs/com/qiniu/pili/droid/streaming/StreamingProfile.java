// Stand-in for Qiniu streaming's StreamingProfile, which no registry serves. It keeps the publish
// URL (or the stream's JSON) and the encoding settings it is handed; nothing is encoded here.
package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    /**
     * Only BITRATE_PRIORITY is defined in this stub, unlike the Qiniu streaming SDK, which also
     * offers QUALITY_PRIORITY, so code that sets the quality-first rate control will not compile
     * against it.
     */
    public enum EncoderRCModes {
        BITRATE_PRIORITY
    }

    public enum ENCODING_ORIENTATION {
        PORT,
        LAND
    }

    public static class AudioProfile {
        final int sampleRate;
        final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        final int fps;
        final int bitrate;
        final int maxKeyFrameInterval;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** A stream as the server describes it (hosts, hub, title). */
    public static class Stream {
        final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    public static class StreamStatusConfig {
        final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        final float lowThreshold;
        final float highThreshold;
        final float durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** What a stream status report carries; none is sent here. */
    public static class StreamStatus {
    }

    URI publishUrl;
    Stream stream;
    int videoQuality;
    int audioQuality;
    int encodingSizeLevel;
    EncoderRCModes encoderRCMode;
    DnsManager dnsManager;
    boolean adaptiveBitrateEnable;
    boolean fpsControllerEnable;
    StreamStatusConfig streamStatusConfig;
    SendingBufferProfile sendingBufferProfile;
    ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    /** True once a publish URL or a stream has been handed over. */
    boolean hasDestination() {
        return publishUrl != null || stream != null;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }

    public StreamingProfile setAdaptiveBitrateEnable(boolean enable) {
        adaptiveBitrateEnable = enable;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsControllerEnable = enable;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }
}
