/*
 * A ViewPager that stops intercepting touches while its current page is in a set of disabled
 * pages, so child views there receive the gestures. Pages are added with
 * disableViewPageTouchEventInMyPage and never removed.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashSet;

public class FilterViewPager extends ViewPager {
    HashSet<Integer> mDisablePageSet = new HashSet<Integer>();

    public FilterViewPager (Context context){
        super(context);
    }

    public FilterViewPager (Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void disableViewPageTouchEventInMyPage(int page){
        mDisablePageSet.add(page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event with the children instead of letting the pager
        // intercept it.
        if (mDisablePageSet.contains(getCurrentItem()))
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
}
