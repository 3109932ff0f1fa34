/*
 * Returns an upload token for the Qiniu storage service, always with a success code and fixed
 * message.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class QiniuTokenResponse extends BaseResponse {

    private String token;

    public QiniuTokenResponse(String token) {
        super(ApiCode.SUCCESS, "七牛Token获取成功");
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
