/*
 * Passes a code and message straight to BaseResponse and adds no fields.
 */
package com.seltavel.core.apiresponses;

public class RequestJoinGroupResponse extends BaseResponse  {

    public RequestJoinGroupResponse(Integer code, String msg) {
        super(code, msg);
    }
}
