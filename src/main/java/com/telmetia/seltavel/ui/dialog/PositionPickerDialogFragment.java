/*
 * Fills the shared picker layout with a fixed list of region names. The builder writes a title and
 * the list into a Bundle under the keys title and pickerDatas. It sets that Bundle as the
 * arguments of the generated PositionPickerDialogFragment_, and it attaches the confirm listener
 * only when one was given.
 */
package com.telmetia.seltavel.ui.dialog;

import android.os.Bundle;

import com.telmetia.seltavel.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.EFragment;

/**
 * 跑团位置选择框：在省级地区列表里选一项，结果交给OnPostiveListener
 */
@EFragment(R.layout.picker_layout)
public class PositionPickerDialogFragment extends PickerDialogFragment {

    private static final String[] POSITIONS = {"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林",
            "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南",
            "四川", "贵州", "云南", "陕西", "甘肃", "青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆",
            "香港", "澳门"};

    public static class PositionPickerDialogFragmentBuilder {

        /**
         * Filled only inside build(), so the keys are written just before the dialog receives the
         * Bundle.
         */
        private Bundle mBundle = new Bundle();
        OnPostiveListener mpositiveLinstner;

        public PositionPickerDialogFragment build() {
            mBundle.putString("title", "选择位置");
            // The list is copied into an ArrayList because putStringArrayList takes an ArrayList,
            // and Arrays.asList returns a fixed-size list of a different type.
            mBundle.putStringArrayList("pickerDatas", new ArrayList<String>(Arrays.asList(POSITIONS)));
            PositionPickerDialogFragment dialog = new PositionPickerDialogFragment_();
            dialog.setArguments(mBundle);
            // With no listener given, setpositiveListener is not called at all.
            if (mpositiveLinstner != null) {
                dialog.setpositiveListener(mpositiveLinstner);
            }
            return dialog;
        }

        /**
         * Returns the builder so this call can be chained before build().
         */
        public PositionPickerDialogFragmentBuilder positiveLinstner(OnPostiveListener listener) {
            this.mpositiveLinstner = listener;
            return this;
        }
    }
}
