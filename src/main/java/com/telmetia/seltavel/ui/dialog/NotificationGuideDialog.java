/*
 * Shows a guide overlay once and records that it has been seen. AndroidAnnotations binds the
 * layout through the generated NotificationGuideDialog_, which the builder returns. init runs
 * after the views are bound. A tap stores false under notificationGuide and closes the dialog.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * 跑团通知页的操作引导（左滑处理通知），点一下关闭，之后不再显示
 */
@EFragment(R.layout.notification_guide_dialog)
public class NotificationGuideDialog extends DialogFragment {

    @AfterViews
    void init() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background leaves only the guide layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Click(R.id.notification_guide)
    void onGuideClick() {
        PreferencesUtils.saveBoolean(false, "notificationGuide");
        // dismissAllowingStateLoss avoids the exception that dismiss throws once the host's state
        // has been saved.
        dismissAllowingStateLoss();
    }

    public static class NotificationGuideBuilder {

        public NotificationGuideDialog build() {
            return new NotificationGuideDialog_();
        }
    }
}
