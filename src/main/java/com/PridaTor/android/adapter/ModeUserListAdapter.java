/*
 * Binds SwitchResult devices to rows using the same layout, icon rules and label rules as
 * ModeCreateListAdapter. Icons are looked up by drawable name, with an "_off" suffix for
 * switched-off devices, and unnamed devices get a type-based label with the device id and port.
 * Unlike that adapter, the delete button always reports to ModeUserActivity, whatever context the
 * adapter was built with.
 */
package com.PridaTor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.ModeUserActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.SwitchResult;

import java.util.List;

public class ModeUserListAdapter extends BaseAdapter {

	public static String TAG = ModeUserListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<SwitchResult> mResults;
	private Context mContext;
	
	public ModeUserListAdapter(Context context,List<SwitchResult> results) {
		this.inflater = LayoutInflater.from(context); 
		this.mResults = results;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return this.mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their three child views cached in the tag; recycled rows reuse
		// the cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mode_create_activity_list_item, null);
			holder = new ViewHolder();
			holder.mLampImg = (ImageView) convertView.findViewById(R.id.modecreate_list_item_switchimg);
			holder.mLampName = (TextView) convertView.findViewById(R.id.modecreate_list_item_switchname);
			holder.mDelete = (LinearLayout) convertView.findViewById(R.id.modecreate_list_item_right_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SwitchResult lampInfo = mResults.get(position);
		try {
			String lampIcon = lampInfo.getIcon();
			if(lampIcon != null && !lampIcon.equals("")){
				int resID = 0;
				// switched-off devices use the "_off" variant of the icon
				if (lampInfo.getIsSwitch() == 1) {
					resID = mContext.getResources().getIdentifier(lampIcon, "drawable", mContext.getPackageName());  
				}else {
					resID = mContext.getResources().getIdentifier(lampIcon+"_off", "drawable", mContext.getPackageName());  
				}
				// A zero resource id means no drawable matched. A fallback image is chosen only
				// for switched-on devices: switch_1 for type "lamp" and socket_1 for any other
				// type. No image is set here for an off device.
				if (resID == 0) {
					if (lampInfo.getIsSwitch() == 1) {
						if (lampInfo.getDevicetype().equals("lamp")) {
							holder.mLampImg.setImageResource(R.drawable.switch_1);
						}else {
							holder.mLampImg.setImageResource(R.drawable.socket_1);
						}
					}
				}else {
					holder.mLampImg.setImageResource(resID);
				}
			}else{
 				if (lampInfo.getIsSwitch() == 1) {
					if (lampInfo.getDevicetype().equals("lamp")) {
						holder.mLampImg.setImageResource(R.drawable.switch_1);
					}else {
						holder.mLampImg.setImageResource(R.drawable.socket_1);
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the lookup is logged, and the same switched-on defaults are
			// applied.
			Logger.e(TAG, "Error switch adapter",e);
			if (lampInfo.getIsSwitch() == 1) {
				if (lampInfo.getDevicetype().equals("lamp")) {
					holder.mLampImg.setImageResource(R.drawable.switch_1);
				}else {
					holder.mLampImg.setImageResource(R.drawable.socket_1);
				}
			}
		}
		if (lampInfo.getName() != null && !lampInfo.getName().equals("")) {
			// A name equal to one of the two default labels gets the device id and port appended,
			// so devices that keep a default name can be told apart.
			if (lampInfo.getName().equals("灯") || lampInfo.getName().equals("插座")) {
				holder.mLampName.setText(lampInfo.getName()+" "+lampInfo.getDeviceid()+"."+lampInfo.getPort());
			}else {
				holder.mLampName.setText(lampInfo.getName());
			}
	
		}else{
			// With no name, the label comes from the device type; for example, type "lamp" with
			// device id 3 and port 2 gives "灯 3.2", and any other type uses the "插座" label.
			if (lampInfo.getDevicetype().equals("lamp")) {
				holder.mLampName.setText("灯"+" "+lampInfo.getDeviceid()+"."+lampInfo.getPort());
			}else {
				holder.mLampName.setText("插座"+" "+lampInfo.getDeviceid()+"."+lampInfo.getPort());
			}
		}
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends message code 1 with this row's position, captured as a final value when
				// the row was bound, to the activity's static instance.
				ModeUserActivity.instance.sendMsg(1, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView mLampImg;
		TextView mLampName;
		LinearLayout mDelete;
	}
	
}
