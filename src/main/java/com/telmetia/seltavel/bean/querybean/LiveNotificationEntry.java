package com.telmetia.seltavel.bean.querybean;

import java.io.Serializable;

/**
 * Has the same shape as the ad item, with id, images, url and three flags, and adds one text
 * string.
 */
public class LiveNotificationEntry implements Serializable {
    public String id;
    public String images;
    public String url;

    public boolean isShow;
    public boolean isApp;
    public boolean isClick;

    // 直播通知分享内容
    public String text;
}
