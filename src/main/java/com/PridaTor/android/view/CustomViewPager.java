package com.PridaTor.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose page dragging can be switched off, e.g. while remote keys are being moved.
 */
public class CustomViewPager extends ViewPager {

	private boolean enabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled the pager neither consumes touches nor intercepts them, so child views
		// still get their taps.
		return enabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves every gesture to the children, so no drag can start a page
		// swipe. setCurrentItem still works.
		return enabled && super.onInterceptTouchEvent(ev);
	}
}
