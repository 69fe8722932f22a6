/*
 * Lets the user pick switches to add to a scene. The application's switch list is copied, the
 * switches the caller passed in the intent are removed from it, and each remaining switch is shown
 * as a row with a check box. Check states live in isSelectedMap, keyed by row position, and three
 * things work on that one map: the row boxes, the select-all box and the confirm button. On
 * confirm, the checked rows are sent back to the caller under the same extra key it used, and the
 * screen closes.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/********************************************************************************************************
 * @Description: The interface that is about to join the scene in switch, each click on the switch can add or delete the corresponding device
 ********************************************************************************************************/
public class ModeSwitchChoiceActivity extends ZHActivity {
	public static String TAG = ModeSwitchChoiceActivity.class.getSimpleName();

	private LinearLayout backgroundLayout;
	private LinearLayout back;
	private LinearLayout confirm;
	private ProgressBar bar;
	private CheckBox fullCheck;
	private ListView switchLv;
	private RelativeLayout mTitleLayout;// Top title layout

	/**
	 * Filled by copying each element of the application's switch list, then trimmed in place by
	 * noSelectedList. After init it holds only switches not yet in the scene, and it is the very
	 * list the adapter shows.
	 */
	private List<SwitchResult> allSwitchList = new ArrayList<SwitchResult>();// Collection of all switches
	/**
	 * Keys are row positions 0 to n-1 in the adapter list, and initMap sets each to false. A
	 * position's value says whether that row is checked.
	 */
	private HashMap<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();// Select the device mapping table
	/**
	 * Stays null when the intent carries no selected list, so the select-all handler checks for
	 * null before notifying.
	 */
	private ChoiceAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_switchchoice_activity);
		// Views must be looked up first because init and setListener both use these fields.
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		backgroundLayout = (LinearLayout) findViewById(R.id.mode_switch_activity_layout_bg);
		back = (LinearLayout) findViewById(R.id.mode_switch_back);
		confirm = (LinearLayout) findViewById(R.id.mode_switch_confirm);
		bar = (ProgressBar) findViewById(R.id.mode_switch_proBar);
		fullCheck = (CheckBox) findViewById(R.id.mode_switch_checkbox);
		switchLv = (ListView) findViewById(R.id.mode_switch_lv);
		mTitleLayout = (RelativeLayout) findViewById(R.id.modeswitch_title_background);
		// The saved preference value is used directly as a background resource id. When nothing is
		// saved it falls back to the green theme color.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
	}

	private void init() {
		// The page background follows the same pattern: a saved drawable id, or background_2 by
		// default.
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
		/**
		 * Get the global all switch list
		 */
		if (mZhApplication.getSwitchList() != null) {
			// Elements are copied one by one, so the later removals change this activity's list
			// and not the application's.
			for (int i = 0; i < mZhApplication.getSwitchList().size(); i++) {
				allSwitchList.add(mZhApplication.getSwitchList().get(i));
			}
		}
		/**
		 * Get the device that has been selected in the scene
		 */
		@SuppressWarnings("unchecked")
		List<SwitchResult> selectedSwitchList = (List<SwitchResult>) getIntent().getSerializableExtra("IsSelectDevices");

		// With no list in the intent, neither the adapter nor the confirm listener is set up, so
		// the list stays empty and confirm has no click handler.
		if (selectedSwitchList != null) {
			Logger.i(TAG, "selectedSwitchList.size: " + selectedSwitchList.size());
			// Both calls return allSwitchList itself, so the adapter and the confirm handler index
			// the same list object, and map positions line up with confirm's indexes.
			initAdapter(noSelectedList(allSwitchList, selectedSwitchList));// Unselected devices
			setConfirmListener(noSelectedList(allSwitchList, selectedSwitchList));// Unselected devices to pick from on confirm
		}
	}

	private void initAdapter(List<SwitchResult> list) {
		adapter = new ChoiceAdapter(this, list);
		switchLv.setAdapter(adapter);
		// Called after setAdapter so the height helper works from the adapter that is now
		// attached.
		ListHeightUtil.setListViewHeight(switchLv, adapter);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		/**
		 * Select or clear all the switches on the list
		 */
		fullCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					// len is read once, and the map holds one key per row from 0 to n-1, so every
					// row takes the new state. Before any adapter exists the map is empty and the
					// loop does nothing.
					for (int i = 0, len = isSelectedMap.size(); i < len; i++) {
						isSelectedMap.put(i, isChecked);
					}
					if(adapter != null){
						// Redraws the rows so visible boxes show the new map values. getView
						// detaches each box's listener before setting it, so this redraw does not
						// write back into the map.
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					Logger.e(TAG, "Error while fullBox", e);
				}
			}
		});
	}

	/**
	 * The event that has been selected after confirming the click
	 * @param noSelectedList: The devices not yet in the scene, shown in the list
	 */
	private void setConfirmListener(final List<SwitchResult> noSelectedList) {
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					List<SwitchResult> isSelectedList = new ArrayList<SwitchResult>();
					/*
					 * The check box of the click is selected and saved to the selectlist
					 */
					for (int i = 0; i < noSelectedList.size(); i++) {
						// get returns a Boolean that is unboxed here. A position missing from the
						// map throws, the catch logs it, and the activity still closes.
						if (isSelectedMap.get(i)) {
							isSelectedList.add(noSelectedList.get(i));
						}
					}

					// A result is set only when at least one row is checked. Otherwise the
					// activity closes with no result set, and the caller receives the default
					// result.
					if (isSelectedList.size() > 0) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The ArrayList is passed as Serializable under the same key the caller
						// used to send the scene's current devices.
						bundle.putSerializable("IsSelectDevices", (Serializable) isSelectedList);
						intent.putExtras(bundle);
						setResult(Settings.RESULTCODE_ISSELECT_DEVICES, intent);
					}

				} catch (Exception e) {
					Logger.e(TAG, "Error while confirm", e);
				}
				// Runs after a success, an empty selection or an exception alike.
				finish();
			}
		});
	}

	/**
	 * Unselected devices
	 */
	private List<SwitchResult> noSelectedList(List<SwitchResult> allList, List<SwitchResult> selectedList) {
		// No copy is made: matches are removed from allList itself and that same object is
		// returned.
		List<SwitchResult> noSelectedList = allList;
		for (int i = 0; i < selectedList.size(); i++) {
			for (int j = 0; j < noSelectedList.size(); j++) {
				int d = selectedList.get(i).getDeviceid();
				int p = selectedList.get(i).getPort();
				// A switch is matched by device id and port together, so two ports on one device
				// count as separate switches. For example, selected (5,1) removes the entry with
				// device 5 port 1 but not (5,2).
				if (noSelectedList.get(j).getDeviceid() == d && noSelectedList.get(j).getPort() == p) {
					noSelectedList.remove(j);
				}
			}
		}
		return noSelectedList;
	}

	/********************************************************************************************************
	 * The adpter of all the switches
	 ********************************************************************************************************/
	private class ChoiceAdapter extends BaseAdapter {
		private List<SwitchResult> mResults = null;
		private Context mContext;
		private LayoutInflater inflater = null;

		public ChoiceAdapter(Context mContext, List<SwitchResult> mResults) {
			inflater = LayoutInflater.from(mContext);
			this.mResults = mResults;
			this.mContext = mContext;
			// Resets the shared map to false for every row of this list, so each new adapter
			// starts with nothing checked.
			initMap();
		}

		// Initialize is not selected
		@SuppressLint("UseSparseArrays")
		private void initMap() {
			for (int i = 0; i < mResults.size(); i++) {
				isSelectedMap.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return mResults.size();
		}

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// On first use a row is inflated and its three views are cached in a holder. Recycled
			// rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mode_add_device_activity_item, null);
				holder = new ViewHolder();
				holder.mLampImg = (ImageView) convertView.findViewById(R.id.mode_choice_item_lampimg);
				holder.mLampName = (TextView) convertView.findViewById(R.id.mode_choice_item_name);
				holder.mBox = (CheckBox) convertView.findViewById(R.id.mode_choice_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SwitchResult lampInfo = mResults.get(position);

			/**
			 * @Description: Show the switch picture
			 */
			try {
				String lampIcon = lampInfo.getIcon();
				// With no icon name, only switches (getIsSwitch 1) get a default picture: switch_1
				// for type lamp and socket_1 otherwise. Other rows keep whatever image the view
				// already shows.
				if (lampIcon == null || lampIcon.equals("")) {
					if (lampInfo.getIsSwitch() == 1) {
						if (lampInfo.getDevicetype().equals("lamp")) {
							holder.mLampImg.setImageResource(R.drawable.switch_1);
						} else {
							holder.mLampImg.setImageResource(R.drawable.socket_1);
						}
					}

				} else {
					int resID = 0;
					if (lampInfo.getIsSwitch() == 1) {
						// The icon name is looked up as a drawable in this package. When
						// getIsSwitch is not 1 the _off variant is used, so an icon named bulb
						// looks up bulb_off.
						resID = mContext.getResources().getIdentifier(lampIcon, "drawable", mContext.getPackageName());
					} else {
						resID = mContext.getResources().getIdentifier(lampIcon + "_off", "drawable", mContext.getPackageName());
					}
					// getIdentifier returns 0 when no drawable has that name, and this falls back
					// to the same defaults used for an empty icon.
					if (resID == 0) {
						if (lampInfo.getIsSwitch() == 1) {
							if (lampInfo.getDevicetype().equals("lamp")) {
								holder.mLampImg.setImageResource(R.drawable.switch_1);
							} else {
								holder.mLampImg.setImageResource(R.drawable.socket_1);
							}
						}
					} else {
						holder.mLampImg.setImageResource(resID);
					}
				}
			} catch (Exception e) {
				// Any failure while resolving the icon is logged, and the same default choice by
				// switch flag and device type is tried.
				Logger.e(TAG, "Error switch adapter", e);
				if (lampInfo.getIsSwitch() == 1) {
					if (lampInfo.getDevicetype().equals("lamp")) {
						holder.mLampImg.setImageResource(R.drawable.switch_1);
					} else {
						holder.mLampImg.setImageResource(R.drawable.socket_1);
					}
				}
			}

			/**
			 * @Description: Show the switch name
			 */
			if (lampInfo.getName() == null || lampInfo.getName().equals("")) {
				if(lampInfo.getDevicetype().equals("lamp")){
					holder.mLampName.setText("灯 " + lampInfo.getDeviceid() + "." + lampInfo.getPort());
				} else {
					holder.mLampName.setText("插座 " + lampInfo.getDeviceid() + "." + lampInfo.getPort());
				}
			}else{
				// A name that is exactly one of the two type labels also gets id and port
				// appended, so rows with default names stay distinct. Any other name is shown as
				// is.
				if(lampInfo.getName().equals("灯") || lampInfo.getName().equals("插座")){
					holder.mLampName.setText(lampInfo.getName() + " " + lampInfo.getDeviceid() + "." + lampInfo.getPort());
				} else {
					holder.mLampName.setText(lampInfo.getName());
				}
			}

			// A recycled view's old listener is taken off before the box is set, so it cannot
			// write this row's state into its old position.
			holder.mBox.setOnCheckedChangeListener(null);
			holder.mBox.setChecked(isSelectedMap.get(position));

			holder.mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is captured per bind, so this listener writes only to the row it
					// was attached for.
					isSelectedMap.put(position, isChecked);
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's views so getView skips findViewById on recycled rows.
		 */
		private class ViewHolder {
			private ImageView mLampImg;
			private TextView mLampName;
			private CheckBox mBox;
		}
	}
}
