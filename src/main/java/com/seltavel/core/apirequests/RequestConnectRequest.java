/*
 * Holds the identifier of one other user in connectUserUUID; the setter stores any string without
 * checking it.
 */
package com.seltavel.core.apirequests;

public class RequestConnectRequest extends BaseRequest {
    private String connectUserUUID;

    public String getConnectUserUUID() {
        return connectUserUUID;
    }

    public void setConnectUserUUID(String connectUserUUID) {
        this.connectUserUUID = connectUserUUID;
    }
}
