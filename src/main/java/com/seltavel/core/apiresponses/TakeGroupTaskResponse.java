/*
 * Passes a code and message straight to BaseResponse and adds no fields.
 */
package com.seltavel.core.apiresponses;

public class TakeGroupTaskResponse extends BaseResponse {

    public TakeGroupTaskResponse(Integer code, String msg) {
        super(code, msg);
    }
}
