/*
 * Swaps the fragment shown in the fragment_content container when a radio tab is checked, using a
 * map from radio button id to fragment class that add() fills before any tab is checked.
 * onCheckedChanged skips an id it has already handled, hides the action bar for the mine tab and
 * shows it for every other tab, then puts a new instance of the mapped class in the container.
 * replace() remaps one id and shows its new class at once. The fragment created last is kept for
 * getCurrentFragment().
 */
package com.telmetia.seltavel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import java.util.HashMap;

public class MainTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentManager mFragmentManager;
	/**
	 * Every id the RadioGroup can report must be added here first, because an unmapped id makes
	 * get() return null and the getName() call throw.
	 */
	HashMap<Integer, Class<? extends Fragment>> mFragmentMap = new HashMap<Integer, Class<? extends Fragment>>();
	private BaseActionBarActivity mActionBarActivity;
	private Fragment currentFragment;
	private int currentId;

	public MainTabAdapter(FragmentManager fm, BaseActionBarActivity actionBarActivity) {
		mFragmentManager = fm;
		mActionBarActivity = actionBarActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// RadioGroup.check() reports the same id twice; the second report makes no new fragment.
		if (id == currentId) {
			return;
		}
		currentId = id;
		if (id == R.id.mine) {
			mActionBarActivity.getActionBar().hide();
		} else {
			mActionBarActivity.getActionBar().show();
		}
		// A new instance is made on each real tab change, so a tab's fragment state is not carried
		// over when the user returns to it.
		mFragmentManager.beginTransaction().replace(R.id.fragment_content, currentFragment = Fragment.instantiate(mActionBarActivity, mFragmentMap.get(id).getName()))
				.commitAllowingStateLoss();
	}

	public Fragment getCurrentFragment() {
		return this.currentFragment;
	}

	public void add(int resId, Class<? extends Fragment> fragmentClass) {
		mFragmentMap.put(resId, fragmentClass);
	}

	public void replace(int resId, Class<? extends Fragment> fragmentClass) {
		if (!mActionBarActivity.isFinishing()) {
			mFragmentMap.remove(resId);
			mFragmentMap.put(resId, fragmentClass);
			// The new class is shown whichever tab is checked, and currentId is left as it was.
			mFragmentManager.beginTransaction().replace(R.id.fragment_content, currentFragment = Fragment.instantiate(mActionBarActivity, mFragmentMap.get(resId).getName()))
					.commitAllowingStateLoss();
		}
	}

}
