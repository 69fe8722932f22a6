/*
 * Adds no behaviour to TextView; the two-argument constructor lets it be inflated from XML.
 */
package com.PridaTor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a WheelView.
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
