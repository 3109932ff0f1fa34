/*
 * Shows toasts through one shared Toast built on the application context. Both overloads reuse it
 * and set its duration and text before each show, so no new Toast is created per call.
 */
package com.telmetia.seltavel.util;

import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;

public class ToastUtils {

    private static Toast sToast = null;

    public static void showToast(int resId, int duration) {
        if (null == sToast) {
            sToast = Toast.makeText(MainApplication.getInstance(), resId, duration);
        }
        sToast.setDuration(duration);
        sToast.setText(resId);
        sToast.show();
    }

    public static void showToast(String text, int duration) {
        if (null == sToast) {
            sToast = Toast.makeText(MainApplication.getInstance(), text, duration);
        }
        sToast.setDuration(duration);
        sToast.setText(text);
        sToast.show();
    }

}
