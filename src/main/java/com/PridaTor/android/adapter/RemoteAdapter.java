/*
 * Fills the remote list rows from a list of RemoteResult. Each row shows the remote's name, an
 * icon looked up by drawable name, and a coloured ring chosen from that same name. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag. The adapter holds the
 * caller's list itself, so the list must not change without notifying the adapter.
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
import com.PridaTor.android.fragment.InfraredFragment;
import com.PridaTor.android.result.RemoteResult;

import java.util.List;

/**
 * Remote list rows: icon and name of each remote. Row clicks and the swipe menu (edit, delete) are
 * handled by InfraredFragment.
 */
public class RemoteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<RemoteResult> mRemotes;

	/**
	 * The fragment argument is accepted but not stored.
	 */
	public RemoteAdapter(Context context, InfraredFragment fragment, List<RemoteResult> remotes) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mRemotes = remotes;
	}

	@Override
	public int getCount() {
		return mRemotes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRemotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infrared_activity_common_item, null);
			holder = new ViewHolder();
			holder.mImgBg = (ImageView) convertView.findViewById(R.id.infrared_list_item_img_bg);
			holder.mImg = (ImageView) convertView.findViewById(R.id.infrared_list_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.infrared_list_item_tx);
			// Storing the holder in the tag lets the else branch skip the three findViewById
			// lookups on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RemoteResult remote = mRemotes.get(position);
		holder.mName.setText(remote.getRemotename());
		// icon is a drawable name; unknown or empty names show the generic remote icon
		String icon = remote.getRemoteicon();
		// 0 stays the marker for "no resource"; getIdentifier also returns 0 when no drawable has
		// that name.
		int resID = 0;
		if (icon != null && !icon.equals("")) {
			resID = mContext.getResources().getIdentifier(icon, "drawable", mContext.getPackageName());
		}
		// Icon "remote_1" with a matching drawable shows that drawable; a null, empty or unmatched
		// name leaves resID at 0 and shows navbar_remote.
		holder.mImg.setImageResource(resID == 0 ? R.drawable.navbar_remote : resID);
		// same ring colours as the remote rows of ModeAdapter
		if ("remote_0".equals(icon)) {
			holder.mImgBg.setImageResource(R.drawable.theme_orage_cycle);
		} else if ("remote_1".equals(icon) || "remote_2".equals(icon)) {
			holder.mImgBg.setImageResource(R.drawable.theme_green_cycle);
		} else {
			holder.mImgBg.setImageResource(R.drawable.theme_blue_cycle);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one row so rebinding does not search the layout again.
	 */
	class ViewHolder {
		ImageView mImgBg;
		ImageView mImg;
		TextView mName;
	}

}
