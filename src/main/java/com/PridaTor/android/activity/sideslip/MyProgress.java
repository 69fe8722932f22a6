package com.PridaTor.android.activity.sideslip;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Plain ProgressBar kept for the learn dialog's progress field.
 */
public class MyProgress extends ProgressBar {

	/**
	 * There is only the Context constructor, so this bar can be created in code but not inflated
	 * from a layout.
	 */
	public MyProgress(Context context) {
		super(context);
	}
}
