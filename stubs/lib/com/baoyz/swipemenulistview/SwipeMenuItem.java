/*
 * A small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this project:
 * one button of a row's swipe menu (background, width in px, title, title colour and size in sp).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	Drawable background;
	int width;
	String title;
	int titleColor;
	int titleSize;

	/**
	 * Only a resource id sets the background here, and there is no icon; the library item also
	 * takes a Drawable and an icon.
	 */
	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	/** 背景颜色资源 */
	public void setBackground(int resId) {
		background = mContext.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setTitleSize(int size) {
		titleSize = size;
	}
}
