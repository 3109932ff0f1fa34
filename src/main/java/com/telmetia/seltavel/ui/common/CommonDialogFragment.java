/*
 * Shows a confirmation dialog as a DialogFragment whose title, message and button labels come from
 * fragment arguments, and whose buttons call listeners supplied through a builder.
 * CommonDialogFragmentBuilder collects the strings into a Bundle and the listeners into fields.
 * build() creates the AndroidAnnotations subclass CommonDialogFragment_, attaches the Bundle and
 * copies the listeners onto it. After the views are injected, initView shows only the parts whose
 * text is non-empty and restyles a lone button. Either button runs its listener, if one is set,
 * and then closes the dialog.
 */
package com.telmetia.seltavel.ui.common;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.common_dialog_layout)
public class CommonDialogFragment extends DialogFragment implements View.OnClickListener{

    @ViewById(R.id.common_dialog_title)
    protected TextView mTitle;
    @ViewById(R.id.common_dialog_text)
    protected TextView mText;
    @ViewById(R.id.negative_button)
    protected Button mNegativeButton;
    @ViewById(R.id.positive_button)
    protected Button mPositiveButton;
    @ViewById(R.id.layout_btn)
    RelativeLayout btnLayout;
    /**
     * Filled from the arguments under the keys the builder writes: "title", "text", "negative" and
     * "positive".
     */
    @FragmentArg("title")
    protected String title;
    @FragmentArg("text")
    protected String text;
    @FragmentArg("negative")
    protected String negative;
    @FragmentArg("positive")
    protected String positive;

    /**
     * Kept in memory on the fragment rather than in the arguments Bundle, and set by build()
     * before the fragment is returned.
     */
    View.OnClickListener mNegativeListener;
    View.OnClickListener mpositiveLinstner;


    /**
     * Runs once the layout's views are injected, so the view fields are non-null here.
     */
    @AfterViews
    protected void initView(){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside or pressing back does not close the dialog, which leaves the buttons to
        // close it.
        setCancelable(false);
        // A null or empty title leaves mTitle with whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)){
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(text)){
            mText.setText(text);
        }
        // A button is shown, wired to this fragment's onClick and made to reveal the shared button
        // bar only when its label is non-empty.
        if (!TextUtils.isEmpty(negative)){
            mNegativeButton.setText(negative);
            mNegativeButton.setOnClickListener(this);
            mNegativeButton.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(positive)){
            mPositiveButton.setText(positive);
            mPositiveButton.setOnClickListener(this);
            mPositiveButton.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
        }

        /**
         * 处理只有一个按钮的时候的背景样式问题
         */
        if (mNegativeButton.getVisibility() == View.GONE){
            // Reached when the negative button is GONE. The positive button then gets the
            // single-button background.
            mPositiveButton.setBackgroundResource(R.drawable.common_dialog_positive_only);
        }else if (mPositiveButton.getVisibility() == View.GONE){
            // The mirror case: the positive button is GONE, so the negative button shown alone
            // gets the same single-button background.
            mNegativeButton.setBackgroundResource(R.drawable.common_dialog_positive_only);
        }else if(mPositiveButton.getVisibility() == View.GONE && mNegativeButton.getVisibility() == View.GONE){
            throw new IllegalArgumentException("no botton dialog??please check your builder!!!");
        }
    }

    protected void setNegativeListener(
            View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    protected void setpositiveListener(
            View.OnClickListener listener) {
        mpositiveLinstner = listener;
    }
    /**
     * Picks the listener by comparing the clicked view with the two buttons and skips a missing
     * listener. The dialog is dismissed in every case after the listener returns.
     * dismissAllowingStateLoss does not throw if the activity has already saved its state.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(mNegativeButton)){
            if (mNegativeListener != null){
                mNegativeListener.onClick(view);
            }
        }else if(view.equals(mPositiveButton)){
            if (mpositiveLinstner != null){
                mpositiveLinstner.onClick(view);
            }
        }
        dismissAllowingStateLoss();
    }

    public static class CommonDialogFragmentBuilder{

        private Bundle mBundle = new Bundle();

        View.OnClickListener mNegativeListener;
        View.OnClickListener mpositiveLinstner;
        public CommonDialogFragmentBuilder(){

        }
        /**
         * Listeners are copied only when set, so an unset one stays null on the fragment and its
         * click just dismisses.
         */
        public CommonDialogFragment build(){
            CommonDialogFragment mFragment =new CommonDialogFragment_();
            mFragment.setArguments(mBundle);
            if (mNegativeListener !=null){
                mFragment.setNegativeListener(mNegativeListener);
            }
            if (mpositiveLinstner !=null){
                mFragment.setpositiveListener(mpositiveLinstner);
            }
            return mFragment;
        }

        public CommonDialogFragmentBuilder negativeLisnter(View.OnClickListener listener ){
            this.mNegativeListener = listener;
            return this;
        }
        public CommonDialogFragmentBuilder positiveLinstner(View.OnClickListener listener ){
            this.mpositiveLinstner = listener;
            return this;
        }
        public CommonDialogFragmentBuilder title(String title){
            mBundle.putString("title",title);
            return this;
        }

        public CommonDialogFragmentBuilder text(String text){
            mBundle.putString("text",text);
            return this;
        }

        public CommonDialogFragmentBuilder negativeText(String text){
            mBundle.putString("negative",text);
            return this;
        }

        public CommonDialogFragmentBuilder positiveText(String text){
            mBundle.putString("positive",text);
            return this;
        }

        /**
         * Resolves the resource ID through the application's resources at call time and stores the
         * text, not the ID. title(String) and title(int) write the same key, so the later call
         * wins.
         */
        public CommonDialogFragmentBuilder title(int textID){
            mBundle.putString("title", MainApplication.getInstance().getResources().getString(textID));
            return this;
        }

        public CommonDialogFragmentBuilder text(int textID){
            mBundle.putString("text", MainApplication.getInstance().getResources().getString(textID));
            return this;
        }

        public CommonDialogFragmentBuilder negativeText(int textID){
            mBundle.putString("negative", MainApplication.getInstance().getResources().getString(textID));
            return this;
        }

        public CommonDialogFragmentBuilder positiveText(int textID){
            mBundle.putString("positive", MainApplication.getInstance().getResources().getString(textID));
            return this;
        }

    }
}
