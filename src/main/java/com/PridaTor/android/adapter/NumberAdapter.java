/*
 * Builds the rows of a Gallery-based number wheel from a fixed string array, one centred black
 * WheelTextView per entry, each 40 dp tall. A row is created only when no recycled view is passed
 * in. Every call then sets the text, size and position tag again, so a reused row never keeps the
 * values of its earlier position.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.view.WheelTextView;

/**
 * Wheel number adapter: one WheelTextView per string, tagged with an int that the wheel listeners parse back
 * with Integer.parseInt(view.getTag().toString()) (WheelView re-tags each row with its child index).
 */
public class NumberAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mData;
	private int mHeight;

	public NumberAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
		// Converted to pixels once here and shared by every row through Gallery.LayoutParams.
		mHeight = HelpUtil.dipToPx(context, 40);
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes convertView is one of this adapter's own rows; any other view type
		// would throw ClassCastException.
		WheelTextView textView = (WheelTextView) convertView;
		if (textView == null) {
			textView = new WheelTextView(mContext);
			textView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
		}
		// Set on every bind, not only on creation, so each row shows size 15 whatever its earlier
		// use.
		textView.setTextSize(15);
		textView.setText(mData[position]);
		// The tag is boxed as an Integer; position 3 gives tag 3, which reads back as "3" through
		// toString.
		textView.setTag(position);
		return textView;
	}

}
