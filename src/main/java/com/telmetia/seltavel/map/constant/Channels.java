/*
 * Defines string constants, one per channel, each equal to its own field name; other code can
 * compare against these instead of repeating the literals.
 */
package com.telmetia.seltavel.map.constant;

public class Channels {
    public static final String baidu_fimily = "baidu_fimily";

    public static final String anzhi = "anzhi";

    public static final String nduo = "nduo";

    public static final String taobao = "taobao";
    /**
     * 木蚂蚁
     */
    public static final String mumayi = "mumayi";

    public static final String meizu = "meizu";

    public static final String tencent = "tencent";

    public static final String google = "google";
}
