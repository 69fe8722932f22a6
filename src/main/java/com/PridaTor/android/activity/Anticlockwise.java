package com.PridaTor.android.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown: shows the remaining time as mm:ss, counts down once a second on the UI thread and
 * calls the OnTimeCompleteListener once when it reaches 0; it stops when taken off the window.
 */
public class Anticlockwise extends TextView {

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInitSeconds;
	private long mRemaining;
	private OnTimeCompleteListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// The tick counts down before it redraws, so the first display after reStart is one
			// second lower. At 0 it is not posted again, so the listener fires once per run.
			mRemaining--;
			showTime();
			if (mRemaining > 0) {
				mHandler.postDelayed(this, 1000);
			} else if (mListener != null) {
				mListener.onTimeComplete();
			}
		}
	};

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param seconds time to count down from */
	public void initTime(long seconds) {
		// A pending tick is dropped so the old countdown stops. This only shows the new time;
		// counting starts with reStart.
		mHandler.removeCallbacks(mTick);
		mInitSeconds = seconds;
		mRemaining = seconds;
		showTime();
	}

	/** Starts counting down from the time given to initTime. */
	public void reStart() {
		mHandler.removeCallbacks(mTick);
		mRemaining = mInitSeconds;
		showTime();
		// With zero or a negative time no tick is posted, so the listener is never called.
		if (mRemaining > 0) {
			mHandler.postDelayed(mTick, 1000);
		}
	}

	/** A countdown that leaves the window (its dialog closed) stops. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mTick);
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	private void showTime() {
		// For example, 125 shows "02:05". Minutes are not capped, so 3600 shows "60:00".
		setText(String.format("%02d:%02d", mRemaining / 60, mRemaining % 60));
	}
}
