/*
 * Presents a three-page guide in a ViewPager inside a dialog. Each page's button moves to the next
 * page, and the last page's button closes the dialog and saves a FirstRunGroupFragment.New marked
 * hasLaunch through PreferencesUtils. The page views are inflated in init, collected in listV and
 * handed to ViewPagerAdapter, so list order fixes the page index each button jumps to.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.ViewPagerAdapter;
import com.telmetia.seltavel.ui.fragment.main.FirstRunGroupFragment;
import com.telmetia.seltavel.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.viewpager_fragment)
public class FirstRunGroupGuideDialogFragment extends DialogFragment {
	@ViewById(R.id.viewPager)
	ViewPager viewPager;
	List<View> listV = new ArrayList<View>();
	ViewPagerAdapter myAdapter;
	LayoutInflater mLayoutInflater;

	@AfterViews
	void init() {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Inflates with the application context and with no parent view.
		mLayoutInflater = LayoutInflater.from(MainApplication.getInstance());
		View viwe0 = mLayoutInflater.inflate(
				R.layout.first_rungroup_guide_one, null);
		View viwe = mLayoutInflater.inflate(R.layout.first_rungroup_guide_two,
				null);
		View viwe2 = mLayoutInflater.inflate(
				R.layout.first_rungroup_guide_three, null);

		Button mNext1 = (Button) viwe0.findViewById(R.id.button1);
		Button mNext2 = (Button) viwe.findViewById(R.id.button2);
		Button mNext3 = (Button) viwe2.findViewById(R.id.button3);
		mNext1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index 1 is the second entry added to listV below.
				viewPager.setCurrentItem(1);
			}
		});
        
		mNext2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});

		mNext3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog before recording that the guide has been shown.
				dismissAllowingStateLoss();
				FirstRunGroupFragment.New first = new FirstRunGroupFragment.New();
				first.hasLaunch = true;
				PreferencesUtils.saveObject(first);
			}
		});

		// Order must match the setCurrentItem targets: viwe0 at 0, viwe at 1, viwe2 at 2.
		listV.add(viwe0);
		listV.add(viwe);
		listV.add(viwe2);

		myAdapter = new ViewPagerAdapter(listV);
		viewPager.setAdapter(myAdapter);
		// Touches outside the window no longer close the guide.
		getDialog().setCanceledOnTouchOutside(false);
	}

	public static class FirstRunGroupGuideDialogFragmentBuilder {
		private Bundle mBundle = new Bundle();

		/**
		 * The Bundle carries no arguments; the builder exists so callers get the generated
		 * subclass with its injections.
		 */
		public FirstRunGroupGuideDialogFragment build() {
			FirstRunGroupGuideDialogFragment guide = new FirstRunGroupGuideDialogFragment_();
			guide.setArguments(mBundle);
			return guide;
		}
	}
}
