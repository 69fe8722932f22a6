/*
 * Builds two-digit hour and minute labels, turns the incoming time and day extras into wheel
 * positions and a selected-day array, and lets the user change both. The day list toggles entries
 * of selectedDays, and both the adapter and the confirm button read that array, so it is the one
 * piece of state they share. Confirm turns the wheels and the array back into strings and returns
 * them.
 */
package com.PridaTor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.adapter.NumberAdapter;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.SpliUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.WheelView;

/**
 * Timed task: picks the run time (hour and minute wheels) and the repeat days of a mode. Input extras
 * "ModeTime" ("H:MM" or "") and "ModeDate" ("0|1|...|6", 0 = Sunday, or ""); confirming returns
 * result code 2 with "ModeTime" as "HH:MM" and "ModeDate" as the chosen day codes in order.
 */
public class TimeTaskActivity extends ZHActivity {

	public static String TAG = TimeTaskActivity.class.getSimpleName();
	/**
	 * The index equals the value, so a wheel position maps straight back to its two-digit label.
	 */
	private String[] hours = new String[24];
	private String[] minutes = new String[60];
	/**
	 * One flag per entry of SpliUtil.weekdayCodes, in the same index order.
	 */
	private boolean[] selectedDays = new boolean[SpliUtil.weekdayCodes.length];
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	private ListView mDateLv;
	private DateAdapter dateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetask_activity);

		mHourWheel = (WheelView) findViewById(R.id.wheel1);
		mMinuteWheel = (WheelView) findViewById(R.id.wheel2);
		mDateLv = (ListView) findViewById(R.id.timetask_cycle_date_lv);
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		findViewById(R.id.timetask_title_background).setBackgroundResource(titleBg);

		for (int i = 0; i < hours.length; i++) {
			// For example, 7 becomes "07" and 12 stays "12".
			hours[i] = (i < 10 ? "0" : "") + i;
		}
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = (i < 10 ? "0" : "") + i;
		}
		int hour = 0;
		int minute = 0;
		String time = getIntent().getStringExtra("ModeTime");
		// Without a colon, both wheels stay at 00:00.
		if (time != null && time.contains(":")) {
			try {
				String[] hm = time.trim().split(":");
				// The modulo keeps positions in range: "25:70" gives hour 1 and minute 10. A parse
				// failure is logged and keeps whatever was parsed before it, so "8:" gives hour 8
				// and minute 0.
				hour = Integer.parseInt(hm[0]) % 24;
				minute = Integer.parseInt(hm[1]) % 60;
			} catch (Exception e) {
				Logger.e(TAG, "Error while parse time " + time, e);
			}
		}
		String date = getIntent().getStringExtra("ModeDate");
		if (date != null) {
			// Each "|" piece is compared with every day code. Pieces that match no code are
			// ignored, and a repeated piece just sets the same flag again.
			for (String d : date.split("\\|")) {
				for (int i = 0; i < SpliUtil.weekdayCodes.length; i++) {
					if (SpliUtil.weekdayCodes[i].equals(d)) {
						selectedDays[i] = true;
					}
				}
			}
		}

		// Cyclic wheels wrap from the last label back to the first.
		mHourWheel.setScrollCycle(true);
		mHourWheel.setAdapter(new NumberAdapter(this, hours));
		mHourWheel.setSelection(hour, false);
		mMinuteWheel.setScrollCycle(true);
		mMinuteWheel.setAdapter(new NumberAdapter(this, minutes));
		mMinuteWheel.setSelection(minute, false);

		dateAdapter = new DateAdapter(this);
		mDateLv.setAdapter(dateAdapter);
		ListHeightUtil.setListViewHeight(mDateLv, dateAdapter);
		mDateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into selectedDays.
				selectedDays[position] = !selectedDays[position];
				dateAdapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.timetask_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setting a result, so the caller gets the default cancelled
				// result.
				finish();
			}
		});
		findViewById(R.id.timetask_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen codes are joined in array order with "|" between them; flags at
				// indices 1 and 3 give codes[1]|codes[3], and no flags gives "".
				String weekday = "";
				for (int i = 0; i < selectedDays.length; i++) {
					if (selectedDays[i]) {
						weekday += (weekday.equals("") ? "" : "|") + SpliUtil.weekdayCodes[i];
					}
				}
				Intent data = new Intent();
				// The wheel positions index back into the label arrays, so both parts of the time
				// are always two digits.
				data.putExtra("ModeTime", hours[mHourWheel.getSelectedItemPosition()] + ":"
						+ minutes[mMinuteWheel.getSelectedItemPosition()]);
				data.putExtra("ModeDate", weekday);
				setResult(Settings.RESULTCODE_TIMEMASK, data);
				finish();
			}
		});
	}

	/**
	 * Repeat days: one row per weekday, Sunday first, with a check mark when chosen.
	 */
	private class DateAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public DateAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return SpliUtil.weekdayNames.length;
		}

		@Override
		public Object getItem(int position) {
			return SpliUtil.weekdayNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A given row is reused. The text and the check background are set again from
			// selectedDays on every call, so notifyDataSetChanged is enough to show a toggle.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.timetask_activity_item, null);
			}
			((TextView) convertView.findViewById(R.id.timetask_item_tx)).setText("周" + SpliUtil.weekdayNames[position]);
			convertView.findViewById(R.id.timetask_item_cb).setBackgroundResource(
					selectedDays[position] ? R.drawable.right_checkbox_checked : R.drawable.right_checkbox_unchecked);
			return convertView;
		}
	}

}
