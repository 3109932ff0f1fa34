/*
 * Holds one identifier string in checkUUID, null until setCheckUUID is called.
 */
package com.seltavel.core.apirequests;

public class UserConnectionCheckRequest extends BaseRequest {

    private String checkUUID;

    public String getCheckUUID() {
        return checkUUID;
    }

    public void setCheckUUID(String checkUUID) {
        this.checkUUID = checkUUID;
    }
}
