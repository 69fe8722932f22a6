package com.PridaTor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * A vertical wheel over an adapter. The selected item sits in the middle with a few rows above
 * and below; dragging moves the selection one row at a time and reports each new selection to the
 * OnItemSelectedListener. On release the rows settle onto the selected one.
 */
public class WheelView extends TosAdapterView<SpinnerAdapter> {

	/** Rows shown above and below the selected one. */
	private static final int HALF_ROWS = 2;

	private SpinnerAdapter mAdapter;
	private boolean mCycle;
	/** Always 0..count-1, also in cycle mode. */
	private int mSelected;
	private View mSelectedView;
	/** Row (relative to the selected one) of child 0. */
	private int mFirstRow;
	private int mItemHeight;
	/** Pixels the rows are dragged down from their rest position, within half a row. */
	private int mOffset;

	private final Scroller mScroller;
	private float mLastY;
	private int mScrollerLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/** @param cycle true: the wheel wraps from the last item to the first */
	public void setScrollCycle(boolean cycle) {
		mCycle = cycle;
		fill();
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mSelected = 0;
		mOffset = 0;
		fill();
	}

	/** Jumps straight to position; animate is not used. */
	public void setSelection(int position, boolean animate) {
		mSelected = position;
		mOffset = 0;
		fill();
	}

	@Override
	public View getSelectedView() {
		return mSelectedView;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelected;
	}

	/** Rebuilds the rows around the selection. */
	private void fill() {
		removeAllViewsInLayout();
		mSelectedView = null;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		mFirstRow = -HALF_ROWS;
		for (int row = -HALF_ROWS; row <= HALF_ROWS && count > 0; row++) {
			int position = mSelected + row;
			if (mCycle) {
				// The double modulo keeps negative positions in range. Example: selected 0, row -2
				// and count 5 give (-2 % 5 + 5) % 5 = 3.
				position = (position % count + count) % count;
			} else if (position < 0 || position >= count) {
				if (position < 0) {
					// Rows before item 0 are skipped, so child 0 is the first row that exists.
					// Example: with selected 1, mFirstRow becomes -1.
					mFirstRow = row + 1;
				}
				continue;
			}
			View child = mAdapter.getView(position, null, this);
			// The tag is the child's index, so a listener reaches the neighbours with getChildAt(tag±1).
			child.setTag(getChildCount());
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			if (row == 0) {
				mSelectedView = child;
			}
		}
		// Before the first layout the width is 0, so the layout pass places the children then.
		if (getWidth() > 0) {
			layoutChildren();
		} else {
			requestLayout();
		}
	}

	private void measureItem(View child, int widthMeasureSpec) {
		int lpHeight = child.getLayoutParams().height;
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
				ViewGroup.LayoutParams.MATCH_PARENT);
		int childHeightSpec = lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0;
		int itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, widthMeasureSpec);
			itemWidth = Math.max(itemWidth, child.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * (2 * HALF_ROWS + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/** Stacks the rows so the selected one is centred, shifted by the drag offset. */
	private void layoutChildren() {
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		mItemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, widthSpec);
			mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
		}
		// The middle of the padded area, moved by the drag offset.
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: centerY 100, row height 40 and mFirstRow -2 put child 0 at top 0 and the
			// selected row at top 80.
			int top = centerY - mItemHeight / 2 + (mFirstRow + i) * mItemHeight;
			getChildAt(i).layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItemHeight);
		}
		invalidate();
	}

	/** Moves the rows by dy pixels, stepping the selection each time a row passes the middle. */
	private void scrollRows(int dy) {
		int count = mAdapter.getCount();
		// At least 1, so the loops below make progress even before a layout has set mItemHeight.
		int itemHeight = Math.max(mItemHeight, 1);
		int old = mSelected;
		mOffset += dy;
		// Dragging down past half a row selects the previous item and takes a full row off the
		// offset, which keeps the offset within half a row. Example: row height 40 and offset 25
		// give the previous item and offset -15. Without cycling, item 0 stops the loop.
		while (mOffset > itemHeight / 2 && (mCycle || mSelected > 0)) {
			mSelected = (mSelected - 1 + count) % count;
			mOffset -= itemHeight;
		}
		// The same applies upward: passing half a row selects the next item, and without cycling
		// the last item stops the loop.
		while (mOffset < -itemHeight / 2 && (mCycle || mSelected < count - 1)) {
			mSelected = (mSelected + 1) % count;
			mOffset += itemHeight;
		}
		// Without cycling, the rows cannot be dragged past the first or the last item.
		if (!mCycle && (mSelected == 0 && mOffset > 0 || mSelected == count - 1 && mOffset < 0)) {
			mOffset = 0;
		}
		// When the selection is unchanged, only the rows move: no rebuild and no listener call.
		if (mSelected == old) {
			layoutChildren();
			return;
		}
		fill();
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, mSelectedView, mSelected, mAdapter.getItemId(mSelected));
		}
	}

	/** Settles the rows back onto the selected one. */
	private void snap() {
		if (mOffset != 0) {
			mScrollerLastY = 0;
			// This scrolls from 0 to -mOffset in 200 ms. computeScroll passes each step's
			// difference to scrollRows, which brings mOffset to 0.
			mScroller.startScroll(0, 0, 0, -mOffset, 200);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel ignores touches, because scrollRows takes positions modulo the item
		// count.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running settle, so the finger takes over from where the rows
			// are.
			mScroller.forceFinished(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are used. Because mLastY moves by dy rather than to the event's Y,
			// the leftover fraction is counted on the next move.
			int dy = (int) (event.getY() - mLastY);
			mLastY += dy;
			scrollRows(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snap();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollRows(y - mScrollerLastY);
			mScrollerLastY = y;
			// Frames keep coming until the scroller finishes.
			postInvalidate();
		}
	}
}
