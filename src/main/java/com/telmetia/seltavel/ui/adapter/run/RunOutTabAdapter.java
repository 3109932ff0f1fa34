/*
 * A FragmentPagerAdapter that also listens for RadioGroup changes. As written, it reports zero
 * pages, returns no fragment and does nothing when a radio button is checked.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;

public class RunOutTabAdapter extends FragmentPagerAdapter implements RadioGroup.OnCheckedChangeListener{

	public RunOutTabAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
}
