package com.seltavel.core.apiresponses;

/**
 * Common response body: a result code (see ApiCode) and a message for the user.
 */
public class BaseResponse {
    private Integer code;
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer code() {
        return code;
    }

    public String message() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
