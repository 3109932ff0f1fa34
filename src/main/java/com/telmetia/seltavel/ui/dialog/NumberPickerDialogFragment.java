/*
 * Shows a dialog that picks a value as an integer part plus an optional fractional part, each on
 * its own NumberPicker; the title, unit and button texts are all optional. Callers fill a Bundle
 * through the nested builder, which also holds the click listeners and hands both to a
 * NumberPickerDialogFragment_ instance. That subclass copies the Bundle into the @FragmentArg
 * fields, finds the views and then calls initView. A button press reports both picker values to
 * the positive listener or forwards the view to the negative listener, and the dialog dismisses
 * either way.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.number_picker)
public class NumberPickerDialogFragment extends DialogFragment {

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.unit)
    protected TextView mUnit;
    @ViewById(R.id.number_integer)
    protected NumberPicker mInterger;
    @ViewById(R.id.number_fractional)
    protected NumberPicker mFractional;
    @ViewById(R.id.positive)
    protected Button mPositiveButton;
    @ViewById(R.id.negative)
    protected Button mNegativeButton;
    @FragmentArg("title")
    protected String title;
    @FragmentArg("negative")
    protected String negative;
    @FragmentArg("positive")
    protected String positive;
    @FragmentArg("unit")
    protected String unit;
    /**
     * The argument fields default to 0, so a caller that never calls range gets an integer picker
     * fixed at 0..0 showing 0.
     */
    @FragmentArg("max")
    protected int max = 0;
    @FragmentArg("min")
    protected int min = 0;
    @FragmentArg("default")
    protected int intDefault = 0;
    @FragmentArg("fractional_min")
    protected int fractionalMin = 0;
    /**
     * The fractional picker is shown and given a range only when fractionalMax > fractionalMin.
     * For example, fractionalRange(0, 9, 5) shows a 0..9 picker, while fractionalRange(0, 0, 0)
     * leaves it as the layout defines it.
     */
    @FragmentArg("fractional_max")
    protected int fractionalMax = 0;
    @FragmentArg("fractional_default")
    protected int fractionalDefault = 0;

    @AfterViews
    protected void initView() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog, so it closes only through the two
        // buttons.
        setCancelable(false);
        // Each text replaces the layout's own text only when the argument is non-empty. The unit
        // view is made visible only when a unit is given.
        if (!TextUtils.isEmpty(title))
            mTitle.setText(title);
        if (!TextUtils.isEmpty(unit)) {
            mUnit.setText(unit);
            mUnit.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(positive))
            mPositiveButton.setText(positive);
        if (!TextUtils.isEmpty(negative))
            mNegativeButton.setText(negative);
        mInterger.setMaxValue(max);
        mInterger.setMinValue(min);
        mInterger.setValue(intDefault);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling rather than by typing.
        mInterger.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mFractional.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (fractionalMax > fractionalMin) {
            mFractional.setVisibility(View.VISIBLE);
            mFractional.setMaxValue(fractionalMax);
            mFractional.setMinValue(fractionalMin);
        }
        // The fractional default is set after its range, so it is clamped to
        // fractionalMin..fractionalMax.
        mFractional.setValue(fractionalDefault);
    }

    /**
     * The listeners are plain fields set by the builder before the fragment is shown; they are not
     * stored in the argument Bundle.
     */
    View.OnClickListener mNegativeListener;
    OnPostiveListener mPositiveLinstner;

    protected void setNegativeListener(View.OnClickListener listener) {
        this.mNegativeListener = listener;
    }

    protected void setpositiveListener(OnPostiveListener listener) {
        this.mPositiveLinstner = listener;
    }

    @Click({R.id.positive, R.id.negative})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negative:
                if (mNegativeListener != null)
                    mNegativeListener.onClick(view);
                break;
            case R.id.positive:
                if (mPositiveLinstner != null)
                    mPositiveLinstner.onPostiveClick(view, mInterger.getValue(), mFractional.getValue());
                break;
        }
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state, a
        // case where dismiss() would throw.
        dismissAllowingStateLoss();
    }

    public static class NumberPickerDialogFragmentBuilder {
        private Bundle mBundle = new Bundle();
        OnPostiveListener mpositiveLinstner;
        View.OnClickListener mNegativeListener;

        /**
         * Creates the subclass rather than this class, because only the subclass fills the
         * argument fields and views. Each listener is attached only when non-null.
         */
        public NumberPickerDialogFragment build() {
            NumberPickerDialogFragment mFragment = new NumberPickerDialogFragment_();
            mFragment.setArguments(mBundle);
            if (mNegativeListener != null)
                mFragment.setNegativeListener(mNegativeListener);
            if (mpositiveLinstner != null)
                mFragment.setpositiveListener(mpositiveLinstner);
            return mFragment;
        }

        public NumberPickerDialogFragmentBuilder negativeLisnter(View.OnClickListener listener) {
            this.mNegativeListener = listener;
            return this;
        }

        public NumberPickerDialogFragmentBuilder positiveLinstner(OnPostiveListener listener) {
            this.mpositiveLinstner = listener;
            return this;
        }


        public NumberPickerDialogFragmentBuilder title(String title) {
            mBundle.putString("title", title);
            return this;
        }

        public NumberPickerDialogFragmentBuilder negativeText(String negative) {
            mBundle.putString("negative", negative);
            return this;
        }

        public NumberPickerDialogFragmentBuilder positiveText(String positive) {
            mBundle.putString("positive", positive);
            return this;
        }

        /**
         * The resource overloads resolve the string through the application's Resources when
         * called, then store it exactly as the String overloads do.
         */
        public NumberPickerDialogFragmentBuilder title(int resid) {
            return title(MainApplication.getInstance().getResources().getString(resid));
        }

        public NumberPickerDialogFragmentBuilder negativeText(int resid) {
            return negativeText(MainApplication.getInstance().getResources().getString(resid));
        }

        public NumberPickerDialogFragmentBuilder positiveText(int resid) {
            return positiveText(MainApplication.getInstance().getResources().getString(resid));
        }

        public NumberPickerDialogFragmentBuilder range(int min, int max, int defaultValue) {
            mBundle.putInt("min", min);
            mBundle.putInt("max", max);
            mBundle.putInt("default", defaultValue);
            return this;
        }

        public NumberPickerDialogFragmentBuilder fractionalRange(int min, int max, int defaultValue) {
            mBundle.putInt("fractional_min", min);
            mBundle.putInt("fractional_max", max);
            mBundle.putInt("fractional_default", defaultValue);
            return this;
        }

        public NumberPickerDialogFragmentBuilder unit(int resid) {
            return unit(MainApplication.getInstance().getResources().getString(resid));
        }

        public NumberPickerDialogFragmentBuilder unit(String unit) {
            mBundle.putString("unit", unit);
            return this;
        }
    }

    /**
     * Receives the integer and fractional picker values when the positive button is pressed.
     */
    public static interface OnPostiveListener {
        void onPostiveClick(View view, int integer, int fractional);
    }
}
