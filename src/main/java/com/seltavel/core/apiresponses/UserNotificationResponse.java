/*
 * Returns a user's notifications together with a flag for new ones, on top of BaseResponse's code
 * and message.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.UserNotificationCommand;

import java.util.ArrayList;
import java.util.List;

public class UserNotificationResponse extends BaseResponse {

    /**
     * Stays false until set, and nothing here derives it from the list's contents.
     */
    private boolean hasNewNotifications;
    private List<UserNotificationCommand> userNotifications = new ArrayList<UserNotificationCommand>();


    public UserNotificationResponse(Integer code, String msg) {
        super(code, msg);
    }

    public List<UserNotificationCommand> getUserNotifications() {
        return userNotifications;
    }

    public boolean isHasNewNotifications() {
        return hasNewNotifications;
    }

    public void setHasNewNotifications(boolean hasNewNotifications) {
        this.hasNewNotifications = hasNewNotifications;
    }

    public void setUserNotifications(List<UserNotificationCommand> userNotifications) {
        this.userNotifications = userNotifications;
    }

    /**
     * Appends to whichever list is current, including one given through setUserNotifications.
     */
    public void add(UserNotificationCommand userNotificationCommand) {
        userNotifications.add(userNotificationCommand);
    }
}
