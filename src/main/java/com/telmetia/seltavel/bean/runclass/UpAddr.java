/*
 * Carries an existing address for editing: every Addr field plus its numeric id.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 修改已有的收货地址，带地址id
 */
public class UpAddr extends Addr {

    /**
     * Defaults to 0 if not set.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
