/*
 * Lets the user correct a distance with two PickerViews, one for whole units and one for
 * hundredths, starting from the "mileage" argument. The builder puts that value in a Bundle and
 * holds the listeners, and build() returns the AndroidAnnotations subclass with both attached.
 * After view injection, init styles the window and setData fills both wheels and preselects the
 * current value. Scrolling a wheel updates chooseInteger or chooseDecimal. The positive button
 * hands their sum to OnPostiveListener before the dialog closes.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.PickerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.calibration_picker)
public class CalibrationDialogFragment extends DialogFragment {
    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.integer)
    protected PickerView integer;
    @ViewById(R.id.decimal)
    protected PickerView decimal;
    private List<String> integerDatas;
    private List<String> decimalDatas;
    /**
     * Current wheel selections, seeded in setData so that confirming without scrolling still
     * returns the starting value.
     */
    private double chooseInteger;
    private double chooseDecimal;
    private double chooseNumber;
    @ViewById(R.id.positive)
    protected Button mPositiveButton;
    @ViewById(R.id.negative)
    protected Button mNegativeButton;
    /**
     * Stays 0 when the builder never called numerical.
     */
    @FragmentArg("mileage")
    protected double mileage = 0;
    OnPostiveListener mPositiveLinstner;
    View.OnClickListener mNegativeListener;

    public static interface OnPostiveListener {

        /**
         * time carries the selected distance, which is chooseInteger plus chooseDecimal.
         */
        void onPostiveClick(View view, double time);
    }

    @AfterViews
    void init() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);//点击空白处不可关闭
        mTitle.setText("请选择校准的距离");
        setData();
    }

    private void setData() {
        integerDatas = new ArrayList<>();
        // The cast truncates toward zero, giving the whole part.
        int inte = (int) mileage;
        // BigDecimal.valueOf works from the double's decimal string, so 3.47 gives a fraction of
        // 0.47, then 47 after moving the point, with no binary rounding error. Digits past the
        // second are dropped, so 3.478 also gives 47.
        int dei = BigDecimal.valueOf(mileage).subtract(BigDecimal.valueOf(inte)).movePointRight(2).intValue();
        Log.v("calibration", "整数" + inte + " 小数" + dei);
        // For mileage 3.47 the integer wheel holds 2, 3 and 4. Below 1 it holds only 0 and 1, so
        // no negative value appears.
        if (mileage >= 1) {
            integerDatas.add(inte - 1 + "");
            integerDatas.add(inte + "");
            integerDatas.add(inte + 1 + "");
        } else {
            integerDatas.add(inte + "");
            integerDatas.add(inte + 1 + "");
        }

        decimalDatas = new ArrayList<>();
        // Locale.US fixes '.' as the separator so Double.valueOf can parse the entries. The "#.00"
        // pattern prints no leading zero, so the list runs from ".00" to ".99".
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        for (int i = 0; i < 100; i++) {
            decimalDatas.add("" + df.format(0.01 * i));
        }
        // size() - 2 is the index of inte in either list: index 1 of three entries or index 0 of
        // two. The wheel therefore starts on the whole part of mileage.
        integer.setData(integerDatas, integerDatas.size() - 2);
        // dei lies in 0 to 99 and equals the index of the matching hundredths entry.
        decimal.setData(decimalDatas, dei);
        chooseInteger = inte;
        chooseDecimal = Double.valueOf(decimalDatas.get(dei));

        integer.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                chooseInteger = Double.valueOf(text);
            }
        });

        decimal.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                chooseDecimal = Double.valueOf(text);
            }
        });

    }

    /**
     * Uses plain double addition, so 3 + 0.47 gives 3.47 within double precision. The sum is also
     * kept in chooseNumber.
     */
    private double getSelectedResult() {
        Log.v("calibration", "mileage " + mileage + " chooseInteger " + chooseInteger + " chooseDecimal " + chooseDecimal);
        chooseNumber = chooseInteger + chooseDecimal;
        return chooseNumber;
    }

    protected void setNegativeListener(
            View.OnClickListener listener) {
        mNegativeListener = listener;
    }

    protected void setpositiveListener(
            OnPostiveListener listener) {
        mPositiveLinstner = listener;
    }

    /**
     * Positive sends the selected distance to its listener and negative calls its click listener.
     * Either listener may be absent, and the dialog is dismissed afterwards in both cases.
     */
    @Click({R.id.positive, R.id.negative})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positive:
                if (mPositiveLinstner != null) {
                    mPositiveLinstner.onPostiveClick(view, getSelectedResult());
                }
                break;
            case R.id.negative:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(view);
                }
                break;

            default:
                break;
        }
        dismissAllowingStateLoss();
    }

    public static class CalibrationDialogFragmentBuilder {

        private Bundle mBundle = new Bundle();

        View.OnClickListener mNegativeListener;
        OnPostiveListener mpositiveLinstner;

        public CalibrationDialogFragmentBuilder() {

        }

        /**
         * Only mileage travels in the arguments. The listeners go straight into the fragment's
         * fields.
         */
        public CalibrationDialogFragment build() {
            CalibrationDialogFragment mFragment = new CalibrationDialogFragment_();
            mFragment.setArguments(mBundle);
            if (mNegativeListener != null) {
                mFragment.setNegativeListener(mNegativeListener);
            }
            if (mpositiveLinstner != null) {
                mFragment.setpositiveListener(mpositiveLinstner);
            }

            return mFragment;
        }

        public CalibrationDialogFragmentBuilder negativeLisnter(
                View.OnClickListener listener) {
            this.mNegativeListener = listener;
            return this;
        }

        public CalibrationDialogFragmentBuilder positiveLinstner(
                OnPostiveListener listener) {
            this.mpositiveLinstner = listener;
            return this;
        }

        public CalibrationDialogFragmentBuilder numerical(double mileage) {
            mBundle.putDouble("mileage", mileage);
            return this;
        }
    }
}
