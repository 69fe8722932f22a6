/*
 * A small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this project:
 * the menu items of one row, in the order they were added.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final int mViewType;
	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	/**
	 * The row's view type is passed in here; the library's public constructor takes a Context
	 * instead.
	 */
	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	/** 该行在适配器中的类型 */
	public int getViewType() {
		return mViewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
