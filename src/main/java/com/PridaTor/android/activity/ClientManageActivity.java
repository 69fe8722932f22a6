/*
 * Shows this account's client devices with their access levels. On each resume, openClientListPool
 * fetches the list on a ThreadPool thread, parses it into LevelResult objects and posts it to
 * mHandler. On the main thread, go() reorders the list so this device's entry comes first, inserts
 * title rows at positions 0 and 2, and binds it to LevelListAdapter. Tapping a non-title row opens
 * ClientManageSetActivity with that entry as a Parcelable. orderLevelRes edits the very list
 * stored in levelList, so list positions and levelList indices agree.
 */
package com.PridaTor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.LevelResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.List;

public class ClientManageActivity extends ZHActivity {
	public static String TAG = ClientManageActivity.class.getSimpleName();

	private LinearLayout back;
	private ProgressBar bar;
	private ListView clientLv;

	private RelativeLayout mTitleLayout;
	private LinearLayout backgroundLayout;
	/**
	 * Holds the worker's result. After orderLevelRes it also contains the two title placeholders,
	 * so a clicked position can index it directly.
	 */
	private List<LevelResult> levelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientmanage_activity);
		findViewById();
		init();
		setListener();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// The fetch runs on every resume, not only in onCreate, so the list is reloaded when the
		// user comes back from ClientManageSetActivity.
		openClientListPool();
	}

	private void findViewById() {

		backgroundLayout = (LinearLayout) findViewById(R.id.clientmanage_activity_layout_bg);
		back = (LinearLayout) findViewById(R.id.clientmanage_back);
		clientLv = (ListView) findViewById(R.id.clientmanage_listview);
		bar = (ProgressBar) findViewById(R.id.clientmanage_bar);
		mTitleLayout = (RelativeLayout) findViewById(R.id.changelimit_title_background);
		
	}

	private void init() {
		// The stored preference values are resource ids and go straight to setBackgroundResource;
		// when nothing is stored, the theme green and background_2 are used.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",
				R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
	}

	private void setListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		clientLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// When offline, the activity's base handler reports a network error and no detail
				// screen opens.
				if (!ZHAppUtil.isOnline(ClientManageActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					try {
						// Positions 0 and 2 are the title placeholders added by orderLevelRes, so
						// only the other positions map to device entries.
						if (position != 0&&position!=2) {
							if (levelList != null) {
								Intent intent = new Intent(
										ClientManageActivity.this,
										ClientManageSetActivity.class);
								Bundle bundle = new Bundle();
								// This cast needs LevelResult to implement Parcelable; a failure
								// is caught below and only logged.
								bundle.putParcelable("ClientLevelInfo",
										(Parcelable) levelList.get(position));
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}
					} catch (Exception e) {
						Logger.e(TAG, "Error while is go next", e);
					}
				}
			}
		});
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs on the UI
	 * thread. That is why the worker thread goes through sendMsg instead of touching views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}

	};

	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		// Failure messages carry no object, so obj stays null.
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	private void go(int what, Object obj) {

		switch (what) {

		// what 1 is sent only by openClientListPool, with the parsed List<LevelResult> as obj.
		case 1:
			try {

				levelList = (List<LevelResult>) obj;
				if (levelList != null) {
					// The list is shown and the progress bar hidden only once a non-null list
					// arrives. A failure message leaves the bar as it was.
					clientLv.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
					LevelListAdapter adapter = new LevelListAdapter(
							ClientManageActivity.this,
							orderLevelRes(levelList));
					clientLv.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "客户端管理数据请求失败",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
    /**
     * Works on the list passed in and returns that same object. Example with this device as Me:
     * [A, Me, B] becomes [Me, A, B], then a title at 0 gives [T1, Me, A, B], and a title at 2
     * gives [T1, Me, T2, A, B]. On any exception it returns null.
     */
    private List<LevelResult> orderLevelRes(List<LevelResult> levelList) {
    	List<LevelResult> levels = null;
    	try {
			levels=levelList;
			String myid=ZHAppUtil.getDeviceID(ClientManageActivity.this);
			LevelResult lResult;
			
			// move this device's entry to the top
			for (int i = 0; i < levels.size(); i++) {
				// The device id is compared with each entry's client id. A matching entry is
				// removed and reinserted at index 0.
				if (levels.get(i).getClientID().equals(myid)) {
					 lResult=levels.get(i);
					levels.remove(i);
					levels.add(0,lResult);
					Logger.i(TAG, "重新排序");
				}
			}
			// placeholder entries for the two section titles (positions 0 and 2)
			LevelResult myDevicesTitle=new LevelResult();
			LevelResult otherDevicesTitle=new LevelResult();
			
			levels.add(0, myDevicesTitle);
			levels.add(2, otherDevicesTitle);
			
			
		} catch (Exception e) {
			Logger.e(TAG, "Error while is ");
			levels=null; 
		}
    	
    	return levels;
	}
	private class LevelListAdapter extends BaseAdapter {
		/**
		 * getViewTypeCount returns 2, so ListView keeps separate recycle pools for title rows and
		 * device rows.
		 */
		public static final int ITEM_TITLE = 0;
		public static final int ITEM_NORMAL = 1;
		private Context mContext = null;
		private List<LevelResult> mResults;
		private LayoutInflater inflater;
		private String mySelfId="";

		public LevelListAdapter(Context context, List<LevelResult> mResults) {
			this.mContext = context;
			this.mResults = mResults;
			inflater = LayoutInflater.from(context);
			mySelfId=ZHAppUtil.getDeviceID(context);
		}

		@Override
		public int getCount() {
			return mResults.size();
		}
		
		@Override
		public int getItemViewType(int position) {
		
			// These positions must match the indices where orderLevelRes inserts the titles.
			if (position==0||position==2) {
				return  ITEM_TITLE;
			}else {
				return ITEM_NORMAL;
			}
			
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		

		@Override
		public Object getItem(int position) {
			return mResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolderTitle holderTitle=null;
			int type=getItemViewType(position);
			
			// ListView recycles a convertView only for the same view type, so the tag read below
			// matches the holder class created here.
			if (convertView == null) {
				switch (type) {
				case ITEM_TITLE:
					convertView = inflater.inflate(
							R.layout.clientmanager_title_item, null);
					holderTitle=new ViewHolderTitle();
					holderTitle.mTitle=(TextView) convertView.findViewById(R.id.clientmanager_title_tx);
					convertView.setTag(holderTitle);
					break;
				case ITEM_NORMAL:
					convertView = inflater.inflate(
							R.layout.clientmanage_activity_item, null);
					holder = new ViewHolder();
					holder.mDeviceName = (TextView) convertView
							.findViewById(R.id.clientmanage_list_item_devicename);
					holder.mMasterName = (TextView) convertView
							.findViewById(R.id.clientmanage_list_item_mastername);
					holder.mLevel = (TextView) convertView
							.findViewById(R.id.clientmanage_list_item_level);
					holder.mImg = (ImageView) convertView
							.findViewById(R.id.clientmanage_list_item_img);
					convertView.setTag(holder);
					break;

				default:
					break;
				}
				
			} else {
				switch (type) {
				case ITEM_TITLE:
					holderTitle=(ViewHolderTitle) convertView.getTag();
					break;
				case ITEM_NORMAL:
					holder = (ViewHolder) convertView.getTag();
					break;

				default:
					break;
				}
			}
		
			
			// The entry is read for both row types, but title rows do not use it.
			final LevelResult mResult = mResults.get(position);
			
			switch (type) {
			case ITEM_TITLE:
				// The title row at position 0 heads this device's section; the one at position 2
				// heads the other devices.
				if (position==0) {
					holderTitle.mTitle.setText("我的设备");
				}else {
					holderTitle.mTitle.setText("其他设备");
				}
				break;
			case ITEM_NORMAL:
				
				
				
				holder.mDeviceName.setText(mResult.getClientName());
				// A null, empty or literal "(null)" master name is replaced by a fixed default
				// label.
				if (mResult.getMastername() == null
						|| mResult.getMastername().equals("")
						|| mResult.getMastername().equals("(null)")) {
					holder.mMasterName.setText("用户");
				} else {
					holder.mMasterName.setText(mResult.getMastername());
				}
				// A limit of 0, 1 or 2 picks one of three level labels and icons. Any other value
				// falls through to the blacklist label and icon.
				if (mResult.getLimit() == 0) {
					holder.mLevel.setText("主人");
					holder.mImg.setImageResource(R.drawable.set_user_master);
				} else if (mResult.getLimit() == 1) {
					holder.mLevel.setText("家人");
					holder.mImg.setImageResource(R.drawable.set_user_family);
				} else if (mResult.getLimit() == 2) {
					holder.mLevel.setText("客人");
					holder.mImg.setImageResource(R.drawable.set_user_custom);
				} else {
					holder.mLevel.setText("黑名单");
					holder.mImg.setImageResource(R.drawable.set_user_blacklist);
				}
				
				
				break;

			default:
				break;
			}

			return convertView;

		}
	}

	/**
	 * Caches the four views of a device row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mDeviceName;
		TextView mMasterName;
		TextView mLevel;
		ImageView mImg;
	}
	
	class ViewHolderTitle{
		TextView mTitle;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a slide animation when leaving. The back button in the layout also goes through
		// this method.
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
	/**
	 *  开启客户端 管理 线程
	 */
	private void openClientListPool() {

		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The "IsLocal" preference chooses the path: a CommonPollTask request to the
					// level-list URL with the normal timeout, or an HttpAccessTo post.
					boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
					String clientResult = "";
					if (isLocal) {
						clientResult = CommonPollTask.doAsynRequest(ClientManageActivity.this, Values.getLevelLists_Url(ClientManageActivity.this),
								"cgs_get_levellists",false,Settings.TIMEOUT_NORMAL);

					} else {
						clientResult = HttpAccessTo
								.post(HttpAccessTo.get_LevelLists_Params(ClientManageActivity.this));
					}

					// A null or empty reply is reported as a failure, which shows a toast.
					if (clientResult == null || clientResult.equals("")) {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
						return;
					}

					List<LevelResult> levelList = JsonAllResult
							.jsonLevelList(clientResult);

					// A reply that parses to null is also reported as a failure.
					if (levelList != null) {
						sendMsg(1, levelList);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
					}
				} catch (Exception e) {
					// An exception here is only printed and sends no message, so the screen is not
					// updated.
					e.printStackTrace();
				}
			}
		});
	}
}
