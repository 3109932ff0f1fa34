// Stand-in for Xiaomi push's MiPushMessage, which no registry serves.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final int passThrough;

    public MiPushMessage(String content, int passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    /** 1 for a pass-through message, 0 for a notification. */
    public int getPassThrough() {
        return passThrough;
    }
}
