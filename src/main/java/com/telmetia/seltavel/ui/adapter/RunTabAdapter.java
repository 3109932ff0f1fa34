/*
 * Links a ViewPager of fragment pages with a RadioGroup of tabs so each follows the other. Pages
 * are registered with addFragment as a radio button id plus a fragment class, and their list order
 * is the page order. Selecting a page checks the radio button with that page's id. Checking a
 * radio button moves the pager to the page whose id matches. The constructor attaches the adapter
 * to the pager only, so onCheckedChanged runs only if the adapter is also set as the radio group's
 * listener.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioGroup;

import com.telmetia.seltavel.ui.view.FilterViewPager;

import java.util.ArrayList;
import java.util.List;

public class RunTabAdapter extends FragmentStatePagerAdapter implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    Context mContext;
    FilterViewPager mViewPager;
    RadioGroup mRadioGroup;
    /**
     * The index in this list is the page position, and resId ties each page to its radio button.
     */
    List<FragmentInfo> mFragmentInfos = new ArrayList<FragmentInfo>();

    public RunTabAdapter(Context context, FragmentManager fragmentManager, FilterViewPager viewPager, RadioGroup radioGroup) {
        super(fragmentManager);
        mContext = context;
        mViewPager = viewPager;
        mRadioGroup = radioGroup;
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Each add refreshes the pager, so the new page appears at the end.
     */
    public void addFragment(int resId, Class<? extends Fragment> fragmentClass) {
        mFragmentInfos.add(new FragmentInfo(resId, fragmentClass));
        notifyDataSetChanged();
    }


    public void addFragment(int resId, Class<? extends Fragment> fragmentClass, boolean mutiExclusive) {
        // The current size is the position the new page is about to take, so touch handling is
        // turned off for that page before it is added.
        mViewPager.disableViewPageTouchEventInMyPage(mFragmentInfos.size());
        mFragmentInfos.add(new FragmentInfo(resId, fragmentClass));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a new instance from the class name each time the pager needs the page, so every
        // fragment class needs a public no-argument constructor.
        return Fragment.instantiate(mContext, mFragmentInfos.get(i).fragmentClass.getName());
    }


    @Override
    public int getCount() {
        return mFragmentInfos.size();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The loop does not stop at the first match, so if two pages share a resId the pager ends
        // on the last of them.
        for (int position = 0; position < mFragmentInfos.size(); position++) {
            FragmentInfo fragmentInfo = mFragmentInfos.get(position);
            if (fragmentInfo.resId == i) {
                mViewPager.setCurrentItem(position);
            }
        }
        Log.d(getClass().getSimpleName(), "onCheckedChanged" + i);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        mRadioGroup.check(mFragmentInfos.get(i).resId);
        Log.d(getClass().getSimpleName(), "onPageSelected" + i);
    }


    @Override
    public void onPageScrollStateChanged(int i) {
    }

    static class FragmentInfo {
        int resId;
        private final Class<? extends Fragment> fragmentClass;

        public FragmentInfo(int resId, Class<? extends Fragment> fragmentClass) {
            this.resId = resId;
            this.fragmentClass = fragmentClass;
        }
    }
}
