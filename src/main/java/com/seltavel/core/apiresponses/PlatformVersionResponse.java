/*
 * Reports the platform version number and a URL, with a success code when both are given.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class PlatformVersionResponse extends BaseResponse {
    private double version;
    private String url;

    /**
     * Leaves version at 0.0 and url null, and sets no success code here.
     */
    public PlatformVersionResponse() {
        super();
    }

    public PlatformVersionResponse(double version, String url) {
        super(ApiCode.SUCCESS, "系统版本读取成功");
        this.url = url;
        this.version = version;
    }

    public double getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
