/*
 * Pairs the requesting user with the date of a group join request; values come from the
 * two-argument constructor or from setters after the no-argument one.
 */
package com.seltavel.core.apiresponsecommands;

import java.util.Date;

public class GroupJoinRequestCommand {
    private UserCommand userCommand;
    /**
     * The Date object is stored and returned as is, so changing it elsewhere also changes this
     * request's date.
     */
    private Date requestDate;

    public GroupJoinRequestCommand(UserCommand userCommand, Date requestDate) {
        this.userCommand = userCommand;
        this.requestDate = requestDate;
    }

    public GroupJoinRequestCommand() {
    }

    public UserCommand getUserCommand() {
        return userCommand;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setUserCommand(UserCommand userCommand) {
        this.userCommand = userCommand;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }
}
