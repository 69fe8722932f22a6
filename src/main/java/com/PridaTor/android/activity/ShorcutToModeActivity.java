/*
 * Shows the user's modes as a list, with a checkbox on each row marking whether the switch passed
 * in the launching intent belongs to that mode, and tapping a row adds or removes that switch.
 * Each onResume fetches the mode list on a pool thread, either from a local URL or by an HTTP
 * post, chosen by the "IsLocal" preference. It keeps only modes with no remote and a mode id other
 * than 1, and hands the result to the UI thread through mHandler. isSelected maps list positions
 * to membership and is shared by the click listener and the adapter. A tap flips that flag,
 * rewrites the mode's pipe-separated ports and devices strings in place, and posts the changed
 * mode back to the server.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.SpliUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShorcutToModeActivity extends ZHActivity {
	
	public static String TAG = ShorcutToModeActivity.class.getSimpleName();
	
	/**
	 * Set in init from the "CurLampInfo" extra and forwarded unchanged to ModeUserActivity; its
	 * device id and port are the pair matched, added or removed in each mode.
	 */
	private SwitchResult curSwitch = null;
	
	private LinearLayout backgroundLayout = null;
	
	private LinearLayout back = null;
	private Button toMode = null;
	private ListView modeLv = null;
	private ProgressBar bar = null;
	private RelativeLayout mTitleLayout;
	
	/**
	 * Cleared and refilled on each fetch, and the adapter holds this same instance, so positions
	 * in isSelected, the adapter and the click listener all index one list.
	 */
	private List<ModeResult> modeList = new ArrayList<ModeResult>();
	
	/**
	 * Keyed by position in modeList; initHashMap only writes entries for modes whose ports and
	 * devices are both non-null.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	private ToModeAdapter adapter = null;
	
	/**
	 * Created with the activity, on the main thread, so go runs on the UI thread; the pool threads
	 * reach views only through sendMsg.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shorcut_tomode_activity);
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the spinner and hides the list before every fetch, so coming back from
		// ModeUserActivity reloads the modes.
		bar.setVisibility(View.VISIBLE);
		modeLv.setVisibility(View.GONE);
		openModePool();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void findViewById() {
		backgroundLayout = (LinearLayout)findViewById(R.id.shorcut_tomode_activity_layout_bg);
		back = (LinearLayout)findViewById(R.id.shorcut_tomode__back);
		toMode = (Button)findViewById(R.id.shorcut_tomode__add);
		modeLv = (ListView)findViewById(R.id.shorcut_tomode__lv);
		bar = (ProgressBar)findViewById(R.id.shorcut_tomode_pro);
		mTitleLayout = (RelativeLayout)findViewById(R.id.shorcut_title_background);
		// The stored preference value is used directly as a resource id, with the green theme
		// color as the default.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
	}
	
	private void init() {
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
		curSwitch = (SwitchResult)getIntent().getSerializableExtra("CurLampInfo");
	}
	
	/**
	 * Splits each mode's ports and devices on "|" and pairs them by index; a mode is marked
	 * selected when any pair equals the switch's device id and port as strings. Example: ports
	 * "1|2", devices "10|11", switch device 11 port 2 gives a match at j=1, so true. An exception
	 * is logged and leaves later positions unwritten.
	 */
	private void initHashMap(List<ModeResult> modeList, SwitchResult result) {
		try {
			for (int i=0; i<modeList.size(); i++) {
				if (modeList.get(i).getPorts() != null && modeList.get(i).getDevices() != null) {
					String[] pArray = modeList.get(i).getPorts().split("\\|");
					String[] dArray = modeList.get(i).getDevices().split("\\|");
					boolean isHave = false;
					for (int j=0; j<dArray.length; j++) {
						if (dArray[j].equals(result.getDeviceid()+"") && pArray[j].equals(result.getPort()+"")) {
							isHave = true;
						}
					}
					isSelected.put(i, isHave);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while init hashmap", e);
		}
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		toMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ShorcutToModeActivity.this, ModeUserActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("CurLampInfo", curSwitch);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	
	private void openModePool() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Both branches produce a reply string; an empty reply counts as failure below.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				String result = "";
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isLocal) {
					String url = Values.mode_Url(getApplicationContext());
					result = CommonPollTask.doAsynRequest(getApplicationContext(), url, "cgs_get_modelist", false, Settings.TIMEOUT_NORMAL);
				} else {
					List<NameValuePair> params = HttpAccessTo.get_ModeList_Params(getApplicationContext());
					result = HttpAccessTo.post(params);
				}
				
				// On an empty reply this only logs, so the spinner stays visible and the list
				// stays hidden.
				if (!result.equals("")) {
					List<ModeResult> modeList = JsonAllResult.jsonMode(result);
					if (modeList != null) {
						// The unfiltered list is stored on the application object; only the
						// filtered copy goes to the screen.
						ZHApplication.getInstance().modeList = modeList;
						// what 1 is the list-ready message handled by go.
						sendMsg(1, clearInfToMode(modeList));
					}
				} else {
					Logger.e(TAG, "请求模式数据失败");
				}
			}
		});
	}
	
	/**
	 * Keeps only modes whose remote is null. A null or empty input returns null, which go ignores,
	 * leaving the spinner showing.
	 */
	private List<ModeResult> clearInfToMode(List<ModeResult> allList) {
		try {
			if (allList != null && allList.size() > 0) {
				List<ModeResult> list = new ArrayList<ModeResult>();
				for (int i=0; i<allList.size(); i++) {
					if (allList.get(i).getRemote() == null) {
						list.add(allList.get(i));
					}
				}
				return list;
			}
		} catch (Exception e) {
			Logger.i(TAG, "clear inf mode:" + e);
		}
		return null;
	}
	
	/**
	 * Sends the whole mode record back with its new device and port strings, filling the remaining
	 * parameters with empty strings. A JSON status of 0 posts success; any other status or an
	 * empty reply posts failure.
	 */
	private void openAlterModePool(final String modename, final String modeid, final String deviceids, final String ports, final String weekday, final String runtime, final int swtch) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				String result = "";
				if (isLocal) {
					String url = Values.updateMode_Url(getApplicationContext(), modeid, modename, deviceids, ports, weekday, runtime, swtch, "", "", "", "", "");
					result = CommonPollTask.doAsynRequest(getApplicationContext(), url, "cgs_do_altermode", false, Settings.TIMEOUT_NORMAL);
				} else {
					List<NameValuePair> params = HttpAccessTo.do_AlterMode_Params(getApplicationContext(), modeid, modename, deviceids, ports, weekday, runtime, swtch+"", "", "", "", "", "");
					result = HttpAccessTo.post(params);
				}
				if (!result.equals("")) {
					int status = JsonAllResult.jsonStatus(result);
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_SUCCESS, null);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
					}
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE, null);
				}
			}
		});
	}
	
	private void sendMsg(int m, Object o) {
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		if (o != null) {
			msg.obj = o;
		}
		mHandler.sendMessage(msg);
	}
	
	@SuppressWarnings("unchecked")
	private void go(int m, Object o) {
		switch (m) {
		// Drops mode id 1, rebuilds isSelected for the new list, then creates a fresh adapter and
		// click listener bound to it.
		case 1:
			try {
				List<ModeResult> curList = (List<ModeResult>)o;
				if (curList != null) {
					modeList.clear();
					bar.setVisibility(View.GONE);
					modeLv.setVisibility(View.VISIBLE);
					for (int i=0; i<curList.size(); i++) {
						if (curList.get(i).getModeid() != 1) {
							modeList.add(curList.get(i));
						}
					}
					initHashMap(modeList, curSwitch);
					adapter = new ToModeAdapter(getApplicationContext(), modeList);
					modeLv.setAdapter(adapter);
					setOnItemClick(modeList);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error while go adapter", e);
			}
			break;
		// The mode and its flag were already changed before the request, so success only redraws
		// the rows.
		case Settings.MSGWHAT_SUCCESS:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		// Only shows a toast; the local changes made before the request stay in place.
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	private void setOnItemClick(final List<ModeResult> modeList) {
		modeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					// Flips the flag first, so updateModeInfo receives the new membership; it
					// changes the ModeResult held in modeList directly.
					if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
					ModeResult curMode = updateModeInfo(modeList.get(position), position, isSelected.get(position));
					openAlterModePool(curMode.getModename(), curMode.getModeid()+"", curMode.getDevices(), curMode.getPorts()+"", curMode.getWeekday(), curMode.getRuntime(), curMode.getIsSwitch());
				} catch (Exception e) {
					Logger.e(TAG, "Error while is item", e);
				}
			}
		});
	}
	
	/**
	 * Chooses one of three cases by the character length of the ports string, so a single
	 * multi-digit port such as "12" takes the first branch, where the split treats it as one
	 * entry. An exception is logged and the mode is returned as far as it was changed.
	 */
	private ModeResult updateModeInfo(ModeResult curMode, int position, boolean isJoin) {
		try {
			String p = "";
			String d = "";
			if (curMode.getPorts().length() > 1) {
				// Joining appends the switch's port and device as a new last pair, with no check
				// for an existing match.
				if (isJoin) {
					// 加入
					p = curMode.getPorts() + "|" + curSwitch.getPort();
					d = curMode.getDevices() + "|" + curSwitch.getDeviceid();
					curMode.setDevices(d);
					curMode.setPorts(p);
				} else {
					// 移除
					String[] pArray = curMode.getPorts().split("\\|");
					String[] dArray = curMode.getDevices().split("\\|");
					String curp = "";
					String curd = "";
					for (int i=0; i<dArray.length; i++) {
						if (pArray[i].equals(curSwitch.getPort()+"") && dArray[i].equals(curSwitch.getDeviceid()+"")) {
							curp = "";
							curd = "";
						} else {
							curp = pArray[i] + "|";
							curd = dArray[i] + "|";
						}
						p = p + curp;
						d = d + curd;
					}
					// Nothing is left when this switch was the only entry.
					if (p.length() > 0) {
						p = p.substring(0, (p.length()-1));
						d = d.substring(0, (d.length()-1));
					}
					
					curMode.setDevices(d);
					curMode.setPorts(p);
				}
			} else if (curMode.getPorts().length() == 1) {
				if (isJoin) {
					p = curMode.getPorts() + "|" + curSwitch.getPort();
					d = curMode.getDevices() + "|" + curSwitch.getDeviceid();
					curMode.setPorts(p);
					curMode.setDevices(d);
				} else {
					if (curMode.getPorts().equals(curSwitch.getPort()+"") && curMode.getDevices().equals(curSwitch.getDeviceid()+"")) {
						curMode.setPorts("");
						curMode.setDevices("");
					}
				}
			} else {
				// Empty ports: joining makes the switch the only pair, and leaving changes
				// nothing.
				if (isJoin) {
					p = curSwitch.getPort()+"";
					d = curSwitch.getDeviceid()+"";
					curMode.setPorts(p);
					curMode.setDevices(d);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while add mode", e);
		}
		return curMode;
	}
	
	/**
	 * Reads isSelected from the activity, so go fills it before this adapter is set on the list.
	 */
	private class ToModeAdapter extends BaseAdapter {

		private List<ModeResult> modeList = new ArrayList<ModeResult>();
		private Context mContext = null;
		private LayoutInflater inflater =null;
		private int selectedDrawable = 0;
		private int selectedColor = 0;
		private int unSelectedDrawable = 0;

		public ToModeAdapter(Context mContext, List<ModeResult> modeList) {
			this.mContext = mContext;
			this.modeList = modeList;
			inflater = LayoutInflater.from(mContext);
			// Theme preference values are used directly as drawable and color ids.
			selectedDrawable = ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle);
			selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
			unSelectedDrawable = R.drawable.theme_gray_cycle;
		}
		
		@Override
		public int getCount() {
			return modeList.size();
		}

		@Override
		public Object getItem(int position) {
			return modeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contenview, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates a row only when none is recycled and keeps its views in a ViewHolder tag,
			// so scrolling reuses lookups.
			if(contenview == null) {
				contenview = inflater.inflate(R.layout.shorcut_tomode_list_item, null);
				holder = new ViewHolder();
				holder.modeImg = (ImageView)contenview.findViewById(R.id.shorcut_tomode_item_img);
				holder.modeImgBg = (ImageView)contenview.findViewById(R.id.shorcut_tomode_item_circular_inbg);
				holder.modeImgBgGray = (ImageView)contenview.findViewById(R.id.shorcut_tomode_item_circular_gray);
				holder.modeImgOutBar = (HoloCircularProgressBar)contenview.findViewById(R.id.shorcut_tomode_item_circular_outbar);
				holder.modeName = (TextView)contenview.findViewById(R.id.shorcut_tomode_item_name);
				holder.modeTime = (TextView)contenview.findViewById(R.id.shorcut_tomode_item_time);
				holder.checkBox = (ImageView)contenview.findViewById(R.id.shorcut_tomode_item_cb);
				
				contenview.setTag(holder);
			} else {
				holder = (ViewHolder) contenview.getTag();
			}
			
			ModeResult mResult = modeList.get(position);
			holder.modeImg.setImageResource(R.drawable.mode_user);
			holder.modeImgOutBar.setProgressColor(mContext.getResources().getColor(selectedColor));
			holder.modeImgOutBar.setProgressBackgroundColor(mContext.getResources().getColor(R.color.gray));
			holder.modeImgOutBar.setMarkerProgress(1f);
			holder.modeImgOutBar.setThumbEnabled(false);
			holder.modeImgOutBar.setWheelSize(5);
			holder.modeImgOutBar.setMarkerEnabled(false);
			// isSwitch 1 fills the outer ring and swaps the two circle drawables; any other value
			// leaves the ring empty.
			if (mResult.getIsSwitch() == 1) {
				holder.modeImgOutBar.setProgress(1f);
				holder.modeImgBg.setImageResource(unSelectedDrawable);
				holder.modeImgBgGray.setImageResource(selectedDrawable);
			} else {
				holder.modeImgOutBar.setProgress(0f);
				holder.modeImgBg.setImageResource(selectedDrawable);
				holder.modeImgBgGray.setImageResource(unSelectedDrawable);
			}
			String dateStr = mResult.getWeekday();
			String timeStr = mResult.getRuntime();
			holder.modeTime.setText(SpliUtil.spliTimeTaskStr(dateStr, timeStr));
			holder.modeName.setText(mResult.getModename());
			// The checkbox drawable follows the membership flag for this position, so
			// notifyDataSetChanged after a tap redraws it.
			if (isSelected.get(position)) {
				holder.checkBox.setBackgroundResource(R.drawable.right_checkbox_checked);
			} else {
				holder.checkBox.setBackgroundResource(R.drawable.right_checkbox_unchecked);
			}
			
			return contenview;
		}
	}

	class ViewHolder {
		HoloCircularProgressBar modeImgOutBar;
		ImageView modeImgBgGray;
		ImageView modeImgBg;
		ImageView modeImg;
		TextView modeName;
		TextView modeTime;
		ImageView checkBox;
	}
	
}
