/*
 * A small replacement of "SlidingMenuScroller" (package com.zhy.utils), written for this project: a scroller
 * with a fixed duration that puts itself into a SildingMenu (HorizontalScrollView) so its open/close slide
 * takes that time.
 */
package com.zhy.utils;

import java.lang.reflect.Field;

import android.content.Context;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

public class SlidingMenuScroller extends OverScroller {

	private static final String TAG = SlidingMenuScroller.class.getSimpleName();
	/** 滑动时间（毫秒） */
	private static final int DURATION = 500;

	public SlidingMenuScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	/** 通过反射替换 HorizontalScrollView 的 mScroller */
	public void initViewPagerScroll(SildingMenu menu) {
		try {
			Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(menu, this);
		} catch (Exception e) {
			Log.e(TAG, "Error while setting the scroller", e);
		}
	}
}
