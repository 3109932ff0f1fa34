// Stand-in for ShareSDK's WechatMoments platform, which no registry serves (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
