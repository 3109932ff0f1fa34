/*
 * Feeds PICTURES to a FragmentStatePagerAdapter, one FirstFragment per picture. Only the fragment
 * for the last picture is built with its button enabled. The page count comes from the array, so
 * adding a picture adds a page and moves the button to the new last page.
 */
package com.telmetia.seltavel.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Window;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.fragment.FirstFragment_;
import com.telmetia.seltavel.ui.view.FilterViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 新版本第一次启动时的引导页（WelcomeActivity 每个版本打开一次）；最后一页的按钮进入下一屏。
 */
@EActivity(R.layout.first_launch_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class FirstLaunchActivity extends FragmentActivity {

    private static final int[] PICTURES = {R.drawable.first_launch_1, R.drawable.first_launch_2,
            R.drawable.first_launch_3};

    @ViewById(R.id.pager)
    FilterViewPager viewPager;

    @AfterViews
    protected void init() {
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return PICTURES.length;
            }

            @Override
            public Fragment getItem(int position) {
                // A new fragment is built on every request. The state adapter may destroy
                // off-screen pages and ask again, so each page must be fully defined by its
                // builder arguments.
                return new FirstFragment_.FragmentBuilder_().resId(PICTURES[position])
                        .hasbutton(position == PICTURES.length - 1).build();
            }
        });
    }
}
