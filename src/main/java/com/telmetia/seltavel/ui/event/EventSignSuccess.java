/*
 * A mutable flag that defaults to false until setSigned changes it.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:签到成功
 */
public class EventSignSuccess {

    boolean isSigned;

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public boolean getIsSigned() {
        return isSigned;
    }
}
