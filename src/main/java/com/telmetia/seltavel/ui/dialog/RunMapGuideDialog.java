/*
 * Shows a two-page guide in a dialog with no title and a transparent background, with the pages
 * held in a ViewPager. Both pages are inflated from the same layout, and the second page swaps in
 * its own image, margins and label. Tapping page one moves to page two, and tapping page two
 * closes the dialog and stores false under the "PathGuide" preference key. The nested builder
 * creates the RunMapGuideDialog_ subclass with an empty argument bundle.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.ViewPagerAdapter;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.viewpager_fragment)
public class RunMapGuideDialog extends DialogFragment {

    ViewPagerAdapter myAdapter;
    /**
     * Pages in display order; the first page's click selects position 1, which is the second view
     * added in init.
     */
    List<View> listV=new ArrayList<View>();
    LayoutInflater mLayoutInflater;
    @ViewById(R.id.viewPager) ViewPager viewPager ;

    /**
     * Runs once viewPager is bound, so the adapter can be set here.
     */
    @AfterViews
    void init() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLayoutInflater= LayoutInflater.from(MainApplication.getInstance());

        View v1=mLayoutInflater.inflate(R.layout.runmap_guide_one, null);
        listV.add(v1);

        // The second page reuses the first page's layout. Both ids looked up below must exist in
        // it with RelativeLayout parameters, or the casts fail.
        View v2=mLayoutInflater.inflate(R.layout.runmap_guide_one, null);
        ImageView iv=(ImageView)v2.findViewById(R.id.imageView);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)iv.getLayoutParams();
        lp.rightMargin=Util.dip2px(MainApplication.getInstance(), 2);
        iv.setLayoutParams(lp);
        iv.setImageResource(R.drawable.pic_guide_punchin);
        TextView tv=(TextView)v2.findViewById(R.id.textView);
        RelativeLayout.LayoutParams lpt=(RelativeLayout.LayoutParams)tv.getLayoutParams();
        lpt.rightMargin=4;
        tv.setLayoutParams(lpt);
        tv.setText("点击运动打卡");
        listV.add(v2);


        // Pages advance only through these taps, since the adapter is built from listV after both
        // listeners are attached.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                PreferencesUtils.saveBoolean(false, "PathGuide");
            }
        });
        myAdapter=new ViewPagerAdapter(listV);
        viewPager.setAdapter(myAdapter);
        // A touch outside the dialog no longer closes it, so page two's tap is what writes the
        // preference.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public static class RunMapGuideDialogBuilder{
        private Bundle mBundle = new Bundle();
        public RunMapGuideDialogBuilder(){
        }
        public RunMapGuideDialog build(){
            // Returns the RunMapGuideDialog_ subclass typed as this class, with the builder's
            // bundle set as its arguments.
            RunMapGuideDialog_ dialog = new RunMapGuideDialog_();
            dialog.setArguments(mBundle);
            return dialog;
        }
    }
}
