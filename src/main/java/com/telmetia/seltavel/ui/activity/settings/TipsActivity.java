/*
 * Shows a swipeable set of pictures under a tips title, one page per drawable resource ID held in
 * pictures.
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.FirstFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.first_launch_activity)
public class TipsActivity extends BaseActionBarActivity {
	
	/**
	 * Drawable resource IDs, one per page; getCount reads this list on each call, so its size is
	 * the page count.
	 */
	List<Integer> pictures=new ArrayList<Integer>();
	
	@ViewById(R.id.pager)
	FilterViewPager viewPager;
	
	
	@AfterViews
	protected void init(){
	
		setActionBarTitle(getResources().getString(R.string.tips));
		
		// Pages are built on demand through the generated FirstFragment_ builder, and the state
		// adapter may drop off-screen fragments while keeping their saved state.
		FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Fragment getItem(int postion) {
                return new FirstFragment_.FragmentBuilder_().resId(pictures.get(postion)).build();
            }
        };
        viewPager.setAdapter(mAdapter);
		
	}
}
