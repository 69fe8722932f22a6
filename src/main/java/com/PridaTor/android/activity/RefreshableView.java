/*
 * Wraps a content view so that dragging down at its top pulls a header into view, and releasing
 * far enough runs the listener's refresh on a pool thread. dispatchTouchEvent sees the gesture
 * before the children do, moves the header by changing its top margin and steps through a small
 * status machine (done, pull, release, refreshing). updateHeaderView draws each status change.
 * While refreshing, touches go straight through until finishRefreshing resets the status on the UI
 * thread, saves the current time under a per-list preference key and hides the header. The header
 * text shows how long ago that saved time was.
 */
package com.PridaTor.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.thread.ThreadPool;

/**
 * Pull to refresh: a vertical LinearLayout whose first child is a pull-to-refresh header, hidden above
 * the top by a negative margin. Pulling the content (the next child) down while it is scrolled to
 * its top reveals the header; releasing past the header's height starts the refresh.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		/** Runs on a pool thread; call finishRefreshing() when done. */
		void onRefresh();
	}

	/**
	 * Header states. Only STATUS_REFRESHING turns off touch handling. STATUS_DONE is the starting
	 * state and also the state after a refresh or after a pull that was too short.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final String UPDATED_AT = "updated_at";

	private PullToRefreshListener mListener;
	/** Keys the "last updated" time of this list. */
	private int mId = -1;
	private final SharedPreferences mPreferences;

	private final View mHeader;
	private final ImageView mArrow;
	private final ProgressBar mProgressBar;
	private final TextView mDescription;
	private final TextView mUpdateAt;
	private final LinearLayout.LayoutParams mHeaderParams;
	/**
	 * The negative of the header's measured height: a top margin of this value hides the header
	 * exactly, and a margin of 0 shows it in full.
	 */
	private final int mHideHeaderHeight;

	private int mStatus = STATUS_DONE;
	/**
	 * The status last drawn to the header, so updateHeaderView redraws only when the status has
	 * changed.
	 */
	private int mLastStatus = STATUS_DONE;
	/**
	 * True once the current gesture has been taken over by the header. It is set on the first move
	 * that qualifies and cleared on down, up or cancel.
	 */
	private boolean mPulling;
	private float mXDown;
	private float mYDown;
	/**
	 * The minimum downward travel before a drag counts as a pull, so taps and small jitters still
	 * reach the content.
	 */
	private final int mTouchSlop;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null);
		mArrow = (ImageView) mHeader.findViewById(R.id.arrow);
		mProgressBar = (ProgressBar) mHeader.findViewById(R.id.progress_bar);
		mDescription = (TextView) mHeader.findViewById(R.id.description);
		mUpdateAt = (TextView) mHeader.findViewById(R.id.updated_at);
		// Measured with unspecified specs because the header has no parent yet; its natural height
		// decides how far up it is hidden.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHideHeaderHeight = -mHeader.getMeasuredHeight();
		mHeaderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHeaderParams.topMargin = mHideHeaderHeight;
		// Index 0 puts the header before any children from the layout, so the content is child 1,
		// which dispatchTouchEvent reads.
		addView(mHeader, 0, mHeaderParams);
	}

	/**
	 * @param id keys the "last updated" time, so each list keeps its own
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	/** Ends the refresh and hides the header; may be called from any thread. */
	public void finishRefreshing() {
		// Posted so the status and the header are only changed on the UI thread, even when
		// onRefresh calls this from the pool thread.
		post(new Runnable() {
			@Override
			public void run() {
				mStatus = STATUS_DONE;
				// commit writes synchronously. The key is "updated_at" plus the id, so id 3 gives
				// "updated_at3"; every list left at the default id -1 shares "updated_at-1".
				mPreferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
				setHeaderTop(mHideHeaderHeight);
				updateHeaderView();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		View content = getChildAt(1);
		// With no listener, no content, or a refresh running, the view acts like a plain
		// LinearLayout.
		if (mListener == null || content == null || mStatus == STATUS_REFRESHING) {
			return super.dispatchTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mXDown = event.getRawX();
			mYDown = event.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Downward travel since the down event, in screen pixels; it is negative when the
			// finger moves up.
			int distance = (int) (event.getRawY() - mYDown);
			if (!mPulling) {
				// A move takes over the gesture only if it goes more than the slop downward, is
				// more vertical than horizontal, and the content cannot scroll further up. Any
				// other move goes to the content as usual.
				if (distance <= mTouchSlop || Math.abs(event.getRawX() - mXDown) > distance
						|| content.canScrollVertically(-1)) {
					break;
				}
				// From here on the gesture belongs to the header; the content gets a cancel.
				mPulling = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// The header follows the finger at half speed.
			int top = Math.max(mHideHeaderHeight + distance / 2, mHideHeaderHeight);
			setHeaderTop(top);
			mStatus = top > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mPulling) {
				break;
			}
			mPulling = false;
			if (mStatus == STATUS_RELEASE_TO_REFRESH) {
				mStatus = STATUS_REFRESHING;
				// The header stays fully visible for as long as the refresh runs.
				setHeaderTop(0);
				updateHeaderView();
				// Copied into a final local so the pool thread calls the listener that was set
				// when the refresh began.
				final PullToRefreshListener listener = mListener;
				ThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						listener.onRefresh();
					}
				});
			} else {
				// Releasing before the header is fully out cancels the pull without refreshing.
				mStatus = STATUS_DONE;
				setHeaderTop(mHideHeaderHeight);
				updateHeaderView();
			}
			// Consumed so the up or cancel of a pull does not reach the content, which has already
			// been sent a cancel.
			return true;
		}
		// Down events and moves not taken over go to the children as normal.
		return super.dispatchTouchEvent(event);
	}

	private void setHeaderTop(int top) {
		mHeaderParams.topMargin = top;
		// Setting the params again requests the layout that moves the header.
		mHeader.setLayoutParams(mHeaderParams);
	}

	/** Updates arrow, spinner and texts when the status changed. */
	private void updateHeaderView() {
		// Because drawing happens only on a change, the "last updated" text is also refreshed only
		// when the status changes.
		if (mLastStatus == mStatus) {
			return;
		}
		mLastStatus = mStatus;
		if (mStatus == STATUS_PULL_TO_REFRESH) {
			mDescription.setText(R.string.pull_to_refresh);
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(0);
			mProgressBar.setVisibility(View.GONE);
		} else if (mStatus == STATUS_RELEASE_TO_REFRESH) {
			mDescription.setText(R.string.release_to_refresh);
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(180);
			mProgressBar.setVisibility(View.GONE);
		} else if (mStatus == STATUS_REFRESHING) {
			mDescription.setText(R.string.refreshing);
			mArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		refreshUpdatedAtValue();
	}

	private void refreshUpdatedAtValue() {
		// -1 means no time has been saved for this key yet.
		long lastUpdateTime = mPreferences.getLong(UPDATED_AT + mId, -1);
		long passed = System.currentTimeMillis() - lastUpdateTime;
		String text;
		if (lastUpdateTime == -1) {
			text = getResources().getString(R.string.not_updated_yet);
		} else if (passed < 0) {
			text = getResources().getString(R.string.time_error);
		} else if (passed < ONE_MINUTE) {
			text = getResources().getString(R.string.updated_just_now);
		} else if (passed < ONE_HOUR) {
			// Whole units, rounded down: 150000 ms shows 2 minutes, 59 minutes still shows
			// minutes, and 1 hour 59 minutes shows 1 hour.
			text = getResources().getString(R.string.updated_at, (passed / ONE_MINUTE) + "分钟");
		} else if (passed < ONE_DAY) {
			text = getResources().getString(R.string.updated_at, (passed / ONE_HOUR) + "小时");
		} else {
			text = getResources().getString(R.string.updated_at, (passed / ONE_DAY) + "天");
		}
		mUpdateAt.setText(text);
	}
}
