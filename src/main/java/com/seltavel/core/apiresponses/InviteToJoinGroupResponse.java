/*
 * Passes a code and message straight to BaseResponse and adds no fields.
 */
package com.seltavel.core.apiresponses;

public class InviteToJoinGroupResponse extends BaseResponse {
    public InviteToJoinGroupResponse(Integer code, String msg) {
        super(code, msg);
    }
}
