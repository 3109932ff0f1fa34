/*
 * Wraps a caller-chosen code and message in a BaseResponse with no other fields.
 */
package com.seltavel.core.apiresponses;

public class ActionOnInvitationResponse extends BaseResponse {

    public ActionOnInvitationResponse(Integer code, String message) {
        super(code, message);
    }
}
