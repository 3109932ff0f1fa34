/*
 * Shows a two-choice dialog where the user picks outdoor (type 1) or indoor (type 2). The starting
 * choice comes in as the selectType fragment argument, and init highlights it once the views are
 * bound. A tap on either option highlights it, reports the type through OnPostiveListener and
 * closes the dialog. Callers create the dialog through SetRunTypeDialogBuilder, which puts the
 * argument into a Bundle and hands the listeners directly to the fragment's fields.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.set_run_type_dialog)
public class SetRunTypeDialog extends DialogFragment{
    /**
     * The listeners are kept only in fields, not in the arguments Bundle. A fragment that the
     * system recreates gets selectType back but not these listeners, and the null checks in
     * onClick cover that case.
     */
    View.OnClickListener mNegativeListener;
    OnPostiveListener mPositiveLinstner;

    @ViewById(R.id.outdoorIcon)
    ImageView outdoorIcon;
    @ViewById(R.id.outdoorBg)
    ImageView outdoorBg;
    @ViewById(R.id.outdoorText)
    TextView outdoorText;
    @ViewById(R.id.indoorIcon)
    ImageView indoorIcon;
    @ViewById(R.id.indoorBg)
    ImageView indoorBg;
    @ViewById(R.id.indoorText)
    TextView indoorText;

    /**
     * A value of 1 draws outdoor as selected and 2 draws indoor. Any other value, including 0 when
     * the argument was never set, leaves both options as the layout defines them.
     */
    @FragmentArg("selectType")
    int selectType;


    @AfterViews
    void init() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //去除Dialog的边框
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the dialog is cancelable, the back key can close it without calling either
        // listener.
        setCancelable(true);
        setSelectedView();
    }

    /**
     * Sets the background, icon and text colour of both options so that only one looks chosen. The
     * chosen side gets its selected background and white text, and the other side loses its
     * background image and gets the title colour.
     */
    private void setSelectedView() {
        if (selectType==1){
            outdoorBg.setImageResource(R.drawable.outdoor_selected);
            outdoorIcon.setImageResource(R.drawable.type_outdoor_s);
            outdoorText.setTextColor(getResources().getColor(R.color.text_white));
            indoorBg.setImageDrawable(null);
            indoorIcon.setImageResource(R.drawable.type_indoor_n);
            indoorText.setTextColor(getResources().getColor(R.color.choose_run_type_title_color));
        }else if (selectType==2){
            outdoorBg.setImageDrawable(null);
            outdoorIcon.setImageResource(R.drawable.type_outdoor_n);
            outdoorText.setTextColor(getResources().getColor(R.color.choose_run_type_title_color));
            indoorBg.setImageResource(R.drawable.indoor_selected);
            indoorIcon.setImageResource(R.drawable.type_indoor_s);
            indoorText.setTextColor(getResources().getColor(R.color.text_white));
        }
    }

    protected void setNegativeListener(View.OnClickListener vl) {
        mNegativeListener = vl;
    }

    protected void setpositiveListener(OnPostiveListener osl) {
        this.mPositiveLinstner = osl;
    }


    /**
     * Each handled click ends in dismissAllowingStateLoss. Unlike dismiss, it does not throw when
     * the host has already saved its state.
     */
    @Click({R.id.outdoorLayout, R.id.indoorLayout, R.id.positive, R.id.negative})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outdoorLayout:
                // Example: tapping the outdoor row sets selectType to 1, redraws both options and
                // calls onPostiveClick(v, "", 1). The name argument is always empty in this class.
                selectType=1;
                setSelectedView();
                if (mPositiveLinstner != null) {
                    mPositiveLinstner.onPostiveClick(v, "", selectType);
                }
                break;
            case R.id.indoorLayout:
                selectType=2;
                setSelectedView();
                if (mPositiveLinstner != null) {
                    mPositiveLinstner.onPostiveClick(v, "", selectType);
                }
                break;
            case R.id.positive:
                if (mPositiveLinstner != null) {

                }
                break;
            // The negative listener gets the clicked view itself, and the dialog still closes
            // afterwards.
            case R.id.negative:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                break;
        }
        dismissAllowingStateLoss();
    }


    public static class SetRunTypeDialogBuilder {

        View.OnClickListener mNegativeListener;
        OnPostiveListener mpositiveLinstner;

        private Bundle mBundle = new Bundle();

        /**
         * Creates the SetRunTypeDialog_ subclass, which AndroidAnnotations uses to inject the
         * annotated views and argument, then attaches the Bundle before the fragment is shown. A
         * listener that was never given stays null in the fragment.
         */
        public SetRunTypeDialog build() {

            SetRunTypeDialog iolrFragment = new SetRunTypeDialog_();
            iolrFragment.setArguments(mBundle);
            if (mNegativeListener != null) {
                iolrFragment.setNegativeListener(mNegativeListener);
            }
            if (mpositiveLinstner != null) {
                iolrFragment.setpositiveListener(mpositiveLinstner);
            }
            return iolrFragment;
        }


        public SetRunTypeDialogBuilder negativeLisnter(View.OnClickListener vl) {
            mNegativeListener = vl;
            return this;
        }

        public SetRunTypeDialogBuilder positiveLinstner(OnPostiveListener osl) {
            this.mpositiveLinstner = osl;
            return this;
        }

        public SetRunTypeDialogBuilder setSelectType(int selectType) {
            mBundle.putInt("selectType", selectType);

            return this;
        }
    }


    /**
     * type is 1 for outdoor and 2 for indoor, the same values as selectType.
     */
    public interface OnPostiveListener {
        void onPostiveClick(View view, String name, int type);
    }



}
