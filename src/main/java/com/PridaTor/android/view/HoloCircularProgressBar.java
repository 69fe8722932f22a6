package com.PridaTor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.PridaTor.android.R;

/**
 * 圆环进度条: a ring whose arc (from 12 o'clock, clockwise) shows progress 0..1 over a background
 * ring. Optional thumb at the arc's end and marker line at the marker progress.
 */
public class HoloCircularProgressBar extends View {

	private float mProgress;
	private float mMarkerProgress;
	private int mWheelSize;
	private int mGravity;
	private boolean mThumbEnabled;
	private boolean mMarkerEnabled;

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mSquare = new Rect();
	private final RectF mArcRect = new RectF();

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
		mGravity = a.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);
		mWheelSize = a.getDimensionPixelSize(R.styleable.HoloCircularProgressBar_stroke_width,
				(int) (10 * getResources().getDisplayMetrics().density));
		mProgress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
		mMarkerProgress = a.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f);
		int progressColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.CYAN);
		int backgroundColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.GRAY);
		mThumbEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true);
		mMarkerEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);
		a.recycle();

		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mThumbPaint.setStyle(Paint.Style.FILL);
		setProgressColor(progressColor);
		setProgressBackgroundColor(backgroundColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Largest square that fits inside the padding, placed by gravity.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int diameter = Math.min(w, h);
		Rect container = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		Gravity.apply(mGravity, diameter, diameter, container, mSquare);
		float inset = mThumbEnabled ? mWheelSize : mWheelSize / 2f;
		mArcRect.set(mSquare);
		mArcRect.inset(inset, inset);
		mBackgroundPaint.setStrokeWidth(mWheelSize);
		mProgressPaint.setStrokeWidth(mWheelSize);

		float sweep = 360 * mProgress;
		canvas.drawArc(mArcRect, 270 + sweep, 360 - sweep, false, mBackgroundPaint);
		canvas.drawArc(mArcRect, 270, sweep, false, mProgressPaint);

		float cx = mArcRect.centerX();
		float cy = mArcRect.centerY();
		float radius = mArcRect.width() / 2;
		if (mMarkerEnabled) {
			double angle = Math.toRadians(360 * mMarkerProgress - 90);
			float inner = radius - mWheelSize;
			float outer = radius + mWheelSize;
			canvas.drawLine(cx + (float) (inner * Math.cos(angle)), cy + (float) (inner * Math.sin(angle)),
					cx + (float) (outer * Math.cos(angle)), cy + (float) (outer * Math.sin(angle)), mProgressPaint);
		}
		if (mThumbEnabled) {
			double angle = Math.toRadians(sweep - 90);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
					mWheelSize, mThumbPaint);
		}
	}

	public float getProgress() {
		return mProgress;
	}

	/** @param progress 0 = empty ring, 1 = full ring */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public void setMarkerProgress(float progress) {
		mMarkerProgress = progress;
		invalidate();
	}

	public void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		mThumbPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidate();
	}

	public void setThumbEnabled(boolean enabled) {
		mThumbEnabled = enabled;
		invalidate();
	}

	public void setMarkerEnabled(boolean enabled) {
		mMarkerEnabled = enabled;
		invalidate();
	}

	/** @param size ring stroke width in px */
	public void setWheelSize(int size) {
		mWheelSize = size;
		invalidate();
	}
}
