package com.seltavel.core.apirequests;

/**
 * Common request body: the UUID of the user the request is made for.
 */
public class BaseRequest {
    private String userUUID;

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }
}
