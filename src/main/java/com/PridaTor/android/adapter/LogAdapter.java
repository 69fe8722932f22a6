/*
 * Binds log results to rows, reusing row views through a ViewHolder stored in the tag. The icon is
 * chosen by the on/off flag, the text is built by SpliUtil.spliLog, and the entry's time string is
 * shown as is.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.result.LogResult;
import com.PridaTor.android.utils.SpliUtil;

import java.util.List;

/**
 * Switch log rows: one row per log entry, newest first, with its time and "who, from where, on/off".
 */
public class LogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows appear in the list's own order; nothing here sorts them.
	 */
	private List<LogResult> mLogs;

	public LogAdapter(Context context, List<LogResult> logs) {
		inflater = LayoutInflater.from(context);
		mLogs = logs;
	}

	@Override
	public int getCount() {
		return mLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return mLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lampone_log_list_item, null);
			holder = new ViewHolder();
			holder.mImg = (ImageView) convertView.findViewById(R.id.lampone_item_log_img);
			holder.mName = (TextView) convertView.findViewById(R.id.lampone_item_log_name);
			holder.mTime = (TextView) convertView.findViewById(R.id.lampone_item_log_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogResult log = mLogs.get(position);
		// isSwitch 1 gets the first image, and any other value gets the second.
		holder.mImg.setImageResource(log.getIsSwitch() == 1 ? R.drawable.log_one_image : R.drawable.log_two_image);
		holder.mName.setText(SpliUtil.spliLog(log));
		holder.mTime.setText(log.getTime());
		return convertView;
	}

	class ViewHolder {
		ImageView mImg;
		TextView mName;
		TextView mTime;
	}

}
