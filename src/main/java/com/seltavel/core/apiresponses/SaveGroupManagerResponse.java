/*
 * Passes a code and message straight to BaseResponse and adds no fields.
 */
package com.seltavel.core.apiresponses;

public class SaveGroupManagerResponse extends BaseResponse {
    public SaveGroupManagerResponse(Integer code, String msg) {
        super(code, msg);
    }
}
