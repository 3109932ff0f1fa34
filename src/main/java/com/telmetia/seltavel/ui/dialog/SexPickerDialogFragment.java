/*
 * Shows a picker that cannot be cancelled, offering three fixed sex labels with one preselected by
 * the intSex index argument. init sets the title and calls initData, which fills the PickerView
 * and keeps the sex field matched to whatever the picker selects. The positive button then passes
 * that label string, not an index, to OnPostiveListener. SexPickerDialogFragmentBuilder puts the
 * argument into a Bundle and passes the listeners directly to the fragment's fields.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.sex_picker)
public class SexPickerDialogFragment extends DialogFragment{
    View.OnClickListener mNegativeListener;
    OnPostiveListener mPositiveLinstner;

    @ViewById(R.id.title)
    protected TextView mTitle;

    /**
     * Dialog底部的两个按钮
     */
    @ViewById(R.id.positive)
    protected Button mPositiveButton;
    @ViewById(R.id.negative)
    protected Button mNegativeButton;

    @ViewById(R.id.sex)
    protected PickerView mSex;

    /**
     * This is an index into the three-item list built in initData, so it must be 0, 1 or 2. Any
     * other value makes sexlist.get throw IndexOutOfBoundsException.
     */
    @FragmentArg("intSex")
    protected int intSex;

    /**
     * Holds the currently chosen label. It starts from intSex, is overwritten on each picker
     * selection and is read when the positive button is pressed.
     */
    String sex;

    @AfterViews
    void init() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //去除Dialog的边框
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key cannot close it and only the two buttons dismiss it.
        setCancelable(false);
        String title = "请选择您的性别";
        mTitle.setText(title);
        initData();
    }

    void initData(){
        List<String> sexlist=new ArrayList<>();
        sexlist.add("男");
        sexlist.add("女");
        sexlist.add("不确定");
        // Set before the picker callback exists, so pressing positive without scrolling still
        // reports the preselected label. For example, intSex 1 reports the second entry.
        sex=sexlist.get(intSex);
        mSex.setData(sexlist,intSex);
        mSex.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                sex=text;
            }
        });
    }


    protected void setNegativeListener(View.OnClickListener vl) {
        mNegativeListener = vl;
    }

    protected void setpositiveListener(OnPostiveListener osl) {
        this.mPositiveLinstner = osl;
    }


    /**
     * Both buttons close the dialog after their listener, if one is set, has run.
     */
    @Click({ R.id.positive, R.id.negative})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                if (mPositiveLinstner != null) {
                    mPositiveLinstner.onPostiveClick(v, sex);
                }
                break;
            case R.id.negative:
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(v);
                }
                break;
        }
        dismissAllowingStateLoss();
    }


    public static class SexPickerDialogFragmentBuilder {

        View.OnClickListener mNegativeListener;
        OnPostiveListener mpositiveLinstner;

        private Bundle mBundle = new Bundle();

        /**
         * Attaches the Bundle before the fragment is shown, and copies only the listeners that
         * were given. A missing listener leaves the fragment's field null.
         */
        public SexPickerDialogFragment build() {

            SexPickerDialogFragment iolrFragment = new SexPickerDialogFragment_();
            iolrFragment.setArguments(mBundle);
            if (mNegativeListener != null) {
                iolrFragment.setNegativeListener(mNegativeListener);
            }
            if (mpositiveLinstner != null) {
                iolrFragment.setpositiveListener(mpositiveLinstner);
            }
            return iolrFragment;
        }


        public SexPickerDialogFragmentBuilder negativeLisnter(View.OnClickListener vl) {
            mNegativeListener = vl;
            return this;
        }

        public SexPickerDialogFragmentBuilder positiveLinstner(OnPostiveListener osl) {
            this.mpositiveLinstner = osl;
            return this;
        }

        /**
         * Takes an Integer, so passing null throws NullPointerException when it is unboxed for
         * putInt, and nothing is stored.
         */
        public SexPickerDialogFragmentBuilder sex(Integer sex) {
            mBundle.putInt("intSex", sex);

            return this;
        }
    }


    public interface OnPostiveListener {
        /**
         * sex is the label text from the list, not its index, so callers that need a number must
         * map it back themselves.
         */
        void onPostiveClick(View view, String sex);
    }


}
