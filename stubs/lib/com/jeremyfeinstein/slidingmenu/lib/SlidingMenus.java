/*
 * A small replacement of the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, here named SlidingMenus),
 * written for this project: it holds the activity's content above a menu behind it; a drag from the left edge
 * slides the content aside to show the menu, and a tap on the content (or a drag back) hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenus extends RelativeLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	private View mContent, mMenu;
	private OnOpenedListener mOpenedListener;
	private boolean isOpen;
	private float mDownX;
	/** 边缘拖动的宽度和菜单露出后内容留下的宽度 */
	private final int mMargin, mOffset, mTouchSlop;

	public SlidingMenus(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mMargin = (int) (32 * density);
		mOffset = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 把 activity 的内容放到菜单上面，再把自己放进 activity 的内容区域 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单放在内容下面 */
	public void setMenu(int layoutResId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		mMenu.setVisibility(View.INVISIBLE);
		addView(mMenu, 0, new LayoutParams(getResources().getDisplayMetrics().widthPixels - mOffset,
				LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// 打开时点到内容就收起菜单
			return isOpen && mDownX > mMenu.getWidth();
		case MotionEvent.ACTION_MOVE:
			return !isOpen && mDownX < mMargin && ev.getX() - mDownX > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (!isOpen && mDownX < mMargin && ev.getX() - mDownX > mTouchSlop) {
				slide(true);
			} else if (isOpen && mDownX > mMenu.getWidth()) {
				slide(false);
			}
		}
		return true;
	}

	private void slide(boolean open) {
		isOpen = open;
		mMenu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		mContent.animate().translationX(open ? mMenu.getWidth() : 0);
		if (open && mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}
}
