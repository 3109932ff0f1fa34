package com.seltavel.core.apirequests;

/**
 * Asks for the latest app version of one platform, such as "ANDROID".
 */
public class PlatformVersionRequest extends BaseRequest {
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
