/*
 * Subclasses implement callback; the public call method just forwards its varargs array to it
 * unchanged, with no extra work.
 */
package com.telmetia.seltavel.cityUtils.style.citypickerview.widget;

/**
 * 回调监听
 */
public abstract class XCallbackListener {

    /**
     * 回调
     */
    public void call(Object... objects) {
        callback(objects);
    }

    /**
     * 回调函数
     */
    protected abstract void callback(Object... objects);

}
