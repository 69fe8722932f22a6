/*
 * Keeps the selection listener for subclasses, which call it themselves when their selection
 * moves; WheelView calls only onItemSelected. Subclasses supply the adapter, the selected view and
 * its position.
 */
package com.PridaTor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel views: a ViewGroup that shows adapter items and reports the selected one.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/**
	 * Protected so subclasses can call it directly; it is null until a listener is set.
	 */
	protected OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public abstract int getSelectedItemPosition();
}
