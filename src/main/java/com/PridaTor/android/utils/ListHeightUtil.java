/*
 * Sets a ListView's height to the measured height of every row plus the dividers between rows. It
 * does nothing when the list has no adapter.
 */
package com.PridaTor.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ListHeightUtil {

	public static void setListViewHeight(ListView mListView, BaseAdapter adapter) {
		BaseAdapter mAdapter = (BaseAdapter) mListView.getAdapter();
		if (mAdapter == null) {
			return;
		}

		int mTotalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mListItem = mAdapter.getView(i, null, mListView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			mListItem.measure(0, 0);
			mTotalHeight += mListItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams mParams = mListView.getLayoutParams();
		// Dividers sit only between rows, so three 50 px rows with a 2 px divider give 150 + 4 =
		// 154 px.
		mParams.height = mTotalHeight + (mListView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
		mListView.setLayoutParams(mParams);
	}
}
