/*
 * A ViewPager whose interception can be switched off with setIsCanScroll; while off it never
 * intercepts, so touches go to the children. While on, it hands each event to ViewPager, and any
 * exception from that is treated as no interception.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isCanScroll = true;

	public void setIsCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isCanScroll) {
			try {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On down, the parent is told not to intercept; on move and up that request is
					// released so the parent may take the gesture again.
					getParent().requestDisallowInterceptTouchEvent(true);
					lastX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					getParent().requestDisallowInterceptTouchEvent(false);
					lastX = ev.getX();
					break;
				}
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	private float lastX = 0;
}
