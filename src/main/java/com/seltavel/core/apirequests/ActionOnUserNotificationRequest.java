/*
 * Carries a notification identifier and an action string as plain settable fields; nothing is
 * validated here, so an unset field reads back as null.
 */
package com.seltavel.core.apirequests;

public class ActionOnUserNotificationRequest extends BaseRequest {
    private String notificationUUID;
    private String action;

    public String getNotificationUUID() {
        return notificationUUID;
    }

    public void setNotificationUUID(String notificationUUID) {
        this.notificationUUID = notificationUUID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
