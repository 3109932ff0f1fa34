/*
 * Listener with three notices: a saved photo's path, completed initialisation, and an error.
 */
package com.telmetia.seltavel.ui.interfaces;

public interface PhotoSavedCallback {
    public void photoSaved(String savePath);

    public void initComplete();

    public void photoError();
}
