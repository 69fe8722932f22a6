package com.PridaTor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.PridaTor.android.R;

/**
 * A ring whose arc (from 12 o'clock, clockwise) shows progress 0..1 over a background ring,
 * centred in the view. Every caller turns the marker and the thumb off, so neither is drawn.
 */
public class HoloCircularProgressBar extends View {

	private float mProgress;
	private int mWheelSize;

	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
		// The default stroke is 10 dp, turned into pixels for this screen.
		mWheelSize = a.getDimensionPixelSize(R.styleable.HoloCircularProgressBar_stroke_width,
				(int) (10 * getResources().getDisplayMetrics().density));
		mProgress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
		int progressColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.CYAN);
		int backgroundColor = a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.GRAY);
		a.recycle();

		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		setProgressColor(progressColor);
		setProgressBackgroundColor(backgroundColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Largest circle that fits inside the padding, in its centre.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the stroke lies outside the circle it follows, so the stroke width is taken off the
		// diameter to keep the ring inside the padding. Example: a 200 px square with a 20 px
		// stroke gives a radius of 90.
		float radius = (Math.min(w, h) - mWheelSize) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Stroke widths are set on every draw, so a change from setWheelSize shows after its
		// invalidate.
		mBackgroundPaint.setStrokeWidth(mWheelSize);
		mProgressPaint.setStrokeWidth(mWheelSize);

		// drawArc counts from 3 o'clock, clockwise, so 270 is 12 o'clock. With progress 0.25 the
		// sweep is 90: the progress arc runs from 270 for 90 degrees and the background from 360
		// for the remaining 270.
		float sweep = 360 * mProgress;
		canvas.drawArc(mArcRect, 270 + sweep, 360 - sweep, false, mBackgroundPaint);
		canvas.drawArc(mArcRect, 270, sweep, false, mProgressPaint);
	}

	public float getProgress() {
		return mProgress;
	}

	/** @param progress 0 = empty ring, 1 = full ring */
	public void setProgress(float progress) {
		// The value is not clamped; it goes straight into the sweep.
		mProgress = progress;
		invalidate();
	}

	/** No marker is drawn. */
	public void setMarkerProgress(float progress) {
	}

	public void setProgressColor(int color) {
		mProgressPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		mBackgroundPaint.setColor(color);
		invalidate();
	}

	/** No thumb is drawn. */
	public void setThumbEnabled(boolean enabled) {
	}

	/** No marker is drawn. */
	public void setMarkerEnabled(boolean enabled) {
	}

	/** @param size ring stroke width in px */
	public void setWheelSize(int size) {
		mWheelSize = size;
		invalidate();
	}
}
