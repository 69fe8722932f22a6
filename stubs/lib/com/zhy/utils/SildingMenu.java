/*
 * A small replacement of the "SildingMenu" side menu (package com.zhy.utils), written for this project:
 * a HorizontalScrollView whose inner LinearLayout holds the menu (first child) and the content (second child).
 */
package com.zhy.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.PridaTor.android.R;

/**
 * On first measure the menu gets the screen width minus the right padding (default 50 dp) and the
 * content the full width; it starts closed and, on release, slides open when scrolled under half
 * the menu width.
 */
public class SildingMenu extends HorizontalScrollView {

	/** 菜单右侧留出的宽度 */
	private int mRightPadding;
	private int mMenuWidth;
	private boolean mSized;
	private boolean isOpen;

	public SildingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		mRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 第一次测量时设置菜单和内容的宽度
		if (!mSized) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			mMenuWidth = screenWidth - mRightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			mSized = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 初始为关闭状态：内容在屏幕上，菜单隐藏在左边
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 松手时根据滑动的距离打开或关闭菜单
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			slide(getScrollX() < mMenuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		slide(!isOpen);
	}

	private void slide(boolean open) {
		smoothScrollTo(open ? 0 : mMenuWidth, 0);
		isOpen = open;
	}
}
