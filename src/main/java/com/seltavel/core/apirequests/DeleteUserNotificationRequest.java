/*
 * Holds just a notification identifier; the setter stores any string, including null or empty,
 * without checking it.
 */
package com.seltavel.core.apirequests;

public class DeleteUserNotificationRequest extends BaseRequest {
    private String notificationUUID;

    public String getNotificationUUID() {
        return notificationUUID;
    }

    public void setNotificationUUID(String notificationUUID) {
        this.notificationUUID = notificationUUID;
    }
}
