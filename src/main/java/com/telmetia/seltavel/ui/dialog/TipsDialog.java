/*
 * A plain Dialog that shows the dialog_tips layout with no title, a transparent background and a
 * custom window animation. It closes itself when either of its two buttons is tapped, and neither
 * button reports anything back to the caller.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telmetia.seltavel.R;

public class TipsDialog extends Dialog {
    private Context context;

    public TipsDialog(Context context) {
        super(context);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        //去除Dialog的边框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;
        // Inflated with a null parent, so the root view's own layout params are not applied. The
        // click listeners are attached before the view becomes the dialog's content.
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        initView(mView);
        super.setContentView(mView);
    }

    private void initView(View view) {
        Button btnAgree = (Button) view.findViewById(R.id.btn_cancel);
        Button btnDisagree = (Button) view.findViewById(R.id.btn_sure);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
