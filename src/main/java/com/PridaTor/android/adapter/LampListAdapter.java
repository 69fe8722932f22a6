/*
 * Binds switch results to rows with a ring progress bar, an inner circle, an icon and a name. The
 * theme drawable and colour are read from prefs once, in the constructor, so a theme change only
 * shows in a newly built adapter. Every ring setting is applied again on each bind, because rows
 * are recycled and their views can be changed from outside through the public holder. The arrow's
 * listener captures the row's item and starts the detail screen with it.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.LampOneActivity;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.util.List;

/**
 * The list of home switches. The row's ring and inner background show the on/off state; LampFragment animates them
 * through the ViewHolder set as the row's tag. The right arrow opens LampOneActivity.
 */
public class LampListAdapter extends BaseAdapter {

	public static String TAG = LampListAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;
	private List<SwitchResult> mLamps;
	/**
	 * Resource ids for the "on" look, read once from prefs with the green theme as the fallback.
	 */
	private int selectedDrawable;
	private int selectedColor;

	public LampListAdapter(Context context, List<SwitchResult> lamps) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mLamps = lamps;
		selectedDrawable = ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle);
		selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
	}

	@Override
	public int getCount() {
		return mLamps.size();
	}

	@Override
	public Object getItem(int position) {
		return mLamps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_lamp_list_item, null);
			holder = new ViewHolder();
			holder.mGrayBg = (ImageView) convertView.findViewById(R.id.lamp_list_item_circular_gray);
			holder.mInBg = (ImageView) convertView.findViewById(R.id.lamp_list_item_circular_inbg);
			holder.mLampImg = (ImageView) convertView.findViewById(R.id.lamp_list_item_switch_img);
			holder.mOutBar = (HoloCircularProgressBar) convertView.findViewById(R.id.lamp_list_item_circular_outbar);
			holder.mLampName = (TextView) convertView.findViewById(R.id.lamp_list_item_switchname);
			holder.mArrow = convertView.findViewById(R.id.lamp_list_item_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SwitchResult lamp = mLamps.get(position);

		holder.mGrayBg.setImageResource(R.drawable.theme_gray_cycle);
		holder.mInBg.setImageResource(selectedDrawable);
		// getColor turns the stored colour resource id into a colour value.
		holder.mOutBar.setProgressColor(mContext.getResources().getColor(selectedColor));
		holder.mOutBar.setProgressBackgroundColor(mContext.getResources().getColor(R.color.gray));
		holder.mOutBar.setMarkerProgress(0);
		holder.mOutBar.setThumbEnabled(false);
		// 2 dp converted to pixels for this screen's density.
		holder.mOutBar.setWheelSize(HelpUtil.dipToPx(mContext, 2));
		holder.mOutBar.setMarkerEnabled(false);
		// On: full ring and the theme-coloured inner circle; off: empty ring, inner circle hidden
		if (lamp.getIsSwitch() == 1) {
			holder.mOutBar.setProgress(1f);
			holder.mInBg.setVisibility(View.VISIBLE);
		} else {
			holder.mOutBar.setProgress(0f);
			holder.mInBg.setVisibility(View.INVISIBLE);
		}

		// status 1 = 掉线
		if (lamp.getStatus() == 1) {
			holder.mLampImg.setImageResource(R.drawable.lamp_offline);
		} else {
			// A non-empty icon name is looked up as a drawable in this package. A name with no
			// such drawable gives 0, and the device type then picks the default: "lamp" gives
			// switch_1 and any other type gives socket_1.
			int resID = 0;
			if (lamp.getIcon() != null && !lamp.getIcon().equals("")) {
				resID = mContext.getResources().getIdentifier(lamp.getIcon(), "drawable", mContext.getPackageName());
			}
			if (resID == 0) {
				resID = "lamp".equals(lamp.getDevicetype()) ? R.drawable.switch_1 : R.drawable.socket_1;
			}
			holder.mLampImg.setImageResource(resID);
		}

		// An unnamed port, or one with a default name, shows the type name plus "deviceid.port".
		String name = lamp.getName();
		if (name == null || name.equals("")) {
			name = "lamp".equals(lamp.getDevicetype()) ? "灯" : "插座";
		}
		// For example, a nameless lamp with deviceid 5 and port 2 shows "灯 5.2"; a name the user
		// gave is shown as is.
		if (name.equals("灯") || name.equals("插座")) {
			name = name + " " + lamp.getDeviceid() + "." + lamp.getPort();
		}
		holder.mLampName.setText(name);

		// A new listener is set on every bind and captures this row's lamp, so a recycled row
		// never opens its previous item.
		holder.mArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LampOneActivity.class);
				// Passed as an Intent extra, which compiles only because SwitchResult is
				// Parcelable or Serializable.
				intent.putExtra("CurLampInfo", lamp);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Public and static so code outside the adapter can reach the row's views through its tag.
	 */
	public static class ViewHolder {
		public HoloCircularProgressBar mOutBar;
		public ImageView mInBg;
		public ImageView mGrayBg;
		public ImageView mLampImg;
		public TextView mLampName;
		public View mArrow;
	}

}
