/*
 * Exposes a single method to page script that opens the multi-image picker for the hosting
 * activity, using the request code fixed at construction.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos.selectImage;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 供网页调用的选图接口（addJavascriptInterface 注册）：网页调用 chooseImg() 打开选图页，
 * 结果以 requestCode 回到 activity 的 onActivityResult（Intent.EXTRA_TEXT 中的 ImageData 列表）。
 */
public class JSCallFun {

    private final Activity activity;
    private final int requestCode;

    public JSCallFun(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Without this annotation, page script cannot call the method on Android 4.2 and later.
     */
    @JavascriptInterface
    public void chooseImg() {
        activity.startActivityForResult(new Intent("com.telmetia.seltavel.select.picture"), requestCode);
    }
}
