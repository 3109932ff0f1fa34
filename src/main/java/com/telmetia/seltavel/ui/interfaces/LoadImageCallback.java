/*
 * Callback with one no-argument method, success, that implementers use to be told an image load
 * finished.
 */
package com.telmetia.seltavel.ui.interfaces;

public interface LoadImageCallback {
    public void success();
}
