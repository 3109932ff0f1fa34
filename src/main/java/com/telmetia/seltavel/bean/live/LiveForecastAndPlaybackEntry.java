/*
 * A read-only, serializable entry for a live forecast or playback; being Serializable lets it
 * travel in a Bundle or an Intent extra.
 */
package com.telmetia.seltavel.bean.live;

import java.io.Serializable;

/**
 * 直播预告或回放：主播、主题、时间，回放带播放地址。
 */
public class LiveForecastAndPlaybackEntry implements Serializable {
    /**
     * Fields are only read here; none of them has a setter.
     */
    private String type;
    private String name;
    private String headUrl;
    private String imgUrl;
    private String intro;
    private String content;
    /**
     * Start and end times are kept as the server's strings; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private String outLink;
    private String playUrl1;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOutLink() {
        return outLink;
    }

    public String getPlayUrl1() {
        return playUrl1;
    }
}
