/*
 * Shows a plain Dialog built from the same common_dialog_layout as CommonDialogFragment, where the
 * caller reveals parts by calling setters. The constructor inflates the layout and looks up every
 * widget, so the setters work right after construction and before show().
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;

public class CommonDialog extends Dialog {
    TextView mTitle;
    TextView mText;
    TextView textBtn;
    Button mNegativeButton;
    Button mPositiveButton;
    RelativeLayout btnLayout;
    LinearLayout iconLayout;
    ImageView iconView;

    RelativeLayout layout_text_btn;

    public CommonDialog(Context context) {
        super(context);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        // The no-title feature has to be requested before setContentView at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;

        View mView = LayoutInflater.from(context).inflate(
                R.layout.common_dialog_layout, null);
        mTitle = (TextView) mView.findViewById(R.id.common_dialog_title);
        mText = (TextView) mView.findViewById(R.id.common_dialog_text);
        mNegativeButton = (Button) mView.findViewById(R.id.negative_button);
        mPositiveButton = (Button) mView.findViewById(R.id.positive_button);
        btnLayout = (RelativeLayout) mView.findViewById(R.id.layout_btn);
        iconLayout = (LinearLayout) mView.findViewById(R.id.iconLayout);
        iconView = (ImageView) mView.findViewById(R.id.iconView);

        layout_text_btn = (RelativeLayout) mView.findViewById(R.id.layout_text_btn);
        textBtn = (TextView) mView.findViewById(R.id.textBtn);

        super.setContentView(mView);

    }

    /**
     * Overloads Dialog.setTitle for String arguments only. A CharSequence that is not a String
     * still goes to the inherited Dialog title.
     */
    public void setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setText(int strID) {
        mText.setText(strID);
    }

    /**
     * The listener replaces any earlier one, and nothing here dismisses the dialog, so the
     * listener must call dismiss itself if the dialog should close.
     */
    public void setPositive(View.OnClickListener listener, String positive) {
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setText(positive);
        mPositiveButton.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.VISIBLE);
    }

    public void setNegative(View.OnClickListener listener, String negative) {
        mNegativeButton.setOnClickListener(listener);
        mNegativeButton.setText(negative);
        mNegativeButton.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the image as the view's background, not its source.
     */
    public void setTitleIconLayout(int resID) {
        iconLayout.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(resID);
    }

    /**
     * The whole text-button row is clickable, not just textBtn.
     */
    public void setBottomTxtBtnLayout(View.OnClickListener listener, int strID) {
        layout_text_btn.setVisibility(View.VISIBLE);
        layout_text_btn.setOnClickListener(listener);
        textBtn.setText(strID);
    }

}
