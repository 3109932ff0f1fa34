/*
 * A mutable flag that stays false until setSignExisted is called, since no constructor sets it.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:签到是否存在
 */
public class EventSignPromise {
    boolean isSignExisted;

    public void setSignExisted(boolean isSigned) {
        this.isSignExisted = isSigned;
    }

    public boolean getIsSignExisted() {
        return isSignExisted;
    }
}
