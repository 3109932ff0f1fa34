/*
 * Passes a code and message straight to BaseResponse and adds no fields.
 */
package com.seltavel.core.apiresponses;

public class RequestConnectResponse extends BaseResponse {

    public RequestConnectResponse(Integer code, String msg) {
        super(code, msg);
    }
}
