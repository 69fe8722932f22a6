/*
 * A small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this project:
 * a ListView whose rows are the adapter's row plus a hidden menu of buttons on its right; a left drag on a row
 * shows its menu, a tap on a button reports it, any other touch while a menu is open closes it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps each adapter row in a MenuRow that lays the content at the row's width and the menu
 * buttons just past its right edge, and shows the menu by scrolling the row. A horizontal move
 * beyond the touch slop cancels the list's own handling of the touch and drags the row instead; on
 * release the row opens if dragged past half the menu width. While a row is open, any touch other
 * than on its buttons only closes it. Recycled rows are reset to closed in getView.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** @return false 关闭菜单 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownScrollX;
	/** 按下的行、菜单打开的行 */
	private MenuRow mTouchRow, mOpenRow;
	private boolean isSwiping, isBlocked;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenRow = null;
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			isSwiping = false;
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			// 有菜单打开时，除了点它的按钮，其它触摸只关闭菜单
			isBlocked = mOpenRow != null && (mTouchRow != mOpenRow || mDownX < mOpenRow.getRight() - mOpenRow.getScrollX());
			if (isBlocked) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			if (mTouchRow != null) {
				mDownScrollX = mTouchRow.getScrollX();
			}
		}
		if (isBlocked) {
			return true;
		}
		if (!isSwiping && action == MotionEvent.ACTION_MOVE && mTouchRow != null) {
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				// 横向拖动：从列表收回这次触摸
				isSwiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeStart(mTouchRow.position);
				}
			}
		}
		if (!isSwiping) {
			return super.dispatchTouchEvent(ev);
		}
		int menuWidth = mTouchRow.menuView.getWidth();
		int x = mDownScrollX + (int) (mDownX - ev.getX());
		mTouchRow.scrollTo(Math.max(0, Math.min(x, menuWidth)), 0);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时拖过一半就打开
			boolean open = menuWidth > 0 && x > menuWidth / 2;
			// The row jumps straight to open or closed with scrollTo, whereas the library's own
			// list animates this with a scroller.
			mTouchRow.scrollTo(open ? menuWidth : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			isSwiping = false;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mTouchRow.position);
			}
		}
		return true;
	}

	/** 一行：适配器的视图在左，菜单按钮在它右边（屏幕外），靠 scrollTo 露出 */
	private class MenuRow extends ViewGroup {

		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		int position;

		MenuRow(Context context, View content, SwipeMenu menu) {
			super(context);
			this.content = content;
			this.menu = menu;
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.mItems.size(); i++) {
				SwipeMenuItem item = menu.mItems.get(i);
				final int index = i;
				Button button = new Button(context);
				button.setText(item.title);
				button.setTextColor(item.titleColor);
				button.setTextSize(item.titleSize);
				button.setBackground(item.background);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuClick(index);
					}
				});
				// 行里有可获得焦点的控件时 ListView 不再发出条目点击
				button.setFocusable(false);
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(menuView);
		}

		void onMenuClick(int index) {
			if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
				scrollTo(0, 0);
				if (mOpenRow == this) {
					mOpenRow = null;
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			content.measure(widthMeasureSpec,
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}

	/** 把适配器的每一行包进 MenuRow */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			if (row == null) {
				SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), mAdapter.getView(position, null, parent), menu);
			} else {
				View content = mAdapter.getView(position, row.content, parent);
				if (content != row.content) {
					row.removeView(row.content);
					row.addView(content, 0);
					row.content = content;
				}
				row.scrollTo(0, 0);
				if (mOpenRow == row) {
					mOpenRow = null;
				}
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
