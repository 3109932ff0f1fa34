/*
 * Sets up the activity screen as a pager of three child pages (marathon list, online activities,
 * local activities), each with a title string in the same order. Once the views are injected, it
 * styles the host action bar and attaches an adapter built on the child fragment manager. It then
 * gives the pager to the action bar tabs and opens on the middle page.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.MyFragmentPagerAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.fragment.activity.ActivityLocalFragment_;
import com.telmetia.seltavel.ui.fragment.activity.ActivityOnlineFragment_;
import com.telmetia.seltavel.ui.fragment.activity.MarathonListFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.challage_fragment)
public class ActivityFragment extends ActionBarFragment{
	@ViewById(R.id.pager)
	ViewPager mPager;

	MyFragmentPagerAdapter myAdapter;
	@AfterViews
	protected void init(){
		((BaseActionBarActivity)getActivity()).setActionBarTitle("");
		((BaseActionBarActivity)getActivity()).setActionBarColor(Color.WHITE);
		// The page list and the title list are passed to the adapter together, so they must stay
		// in matching order for each tab title to sit over its own page.
		List<Fragment> fragmentList=new ArrayList<Fragment>();
		fragmentList.add(MarathonListFragment_.builder().build());
		fragmentList.add(ActivityOnlineFragment_.builder().build());
		fragmentList.add(ActivityLocalFragment_.builder().build());

		List<String> titles=new ArrayList<String>();
		titles.add(getResources().getString(R.string.marathon_list));
		titles.add(getResources().getString(R.string.activity_ol));
		titles.add(getResources().getString(R.string.activity_local));
		// getChildFragmentManager is used so the three pages belong to this fragment rather than
		// to the host activity.
		myAdapter=new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList,titles);
		mPager.setAdapter(myAdapter);
		((BaseActionBarActivity)getActivity()).setTabVisable(true);
		((BaseActionBarActivity)getActivity()).setRightIconVisable(false);
		((BaseActionBarActivity)getActivity()).setTabWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		((BaseActionBarActivity)getActivity()).setActionTabAdapter(mPager);
		
		// Index 1 selects the online activities page, the second fragment added above; index 0
		// would open the marathon list instead.
		mPager.setCurrentItem(1);
		
	}

}
