/*
 * Lets the user rename a switch or lamp and pick its icon, then saves the changes to the device.
 * The device arrives as a serialized extra, and its current name and icon fill the name box and
 * preselect a cell in the icon grid. On confirm, the screen sends a name request and an icon
 * request for each value that changed, each on a ThreadPool worker. Each reply comes back to the
 * main thread as a handler message. A success updates the shared switch list and the activity
 * result, and the pending counter lets the screen finish only once every request sent has
 * succeeded.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class SwitchDetailActivity extends ZHActivity {
	/**
	 * Used as the log tag when updating the shared switch list fails in go.
	 */
	public static String TAG = SwitchDetailActivity.class.getSimpleName();
	private LinearLayout mBack;
	private LinearLayout mConfirm;
	private LinearLayout mBackgroundLayout;
	private GridView mGridView;
	private EditText mLampName;
	private RelativeLayout mTitleLayout;
	private ProgressBar mBar;
	
	/**
	 * Comes from the "CurLampInfo" extra and is changed in place by the worker threads once the
	 * box accepts a change, then returned under the same key as the result.
	 */
	private SwitchResult lamp;
	/**
	 * The icon the device had when the screen opened; the grid uses it only to choose which cell
	 * starts selected.
	 */
	private String defaultIconName;
	/**
	 * Starts equal to the stored icon and is replaced by the grid's click handler; confirm
	 * compares it with lamp.getIcon() to decide whether to send an icon request.
	 */
	private String currentIconName;
	private String currentname;
	private String lampName = "";
	private int pending = 0;// requests of the last confirm that have not succeeded yet
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.switch_detail_activity);  
        
        // Order matters: init uses the views found here, and the confirm listener set afterwards
        // reads lamp, which init assigns.
        findViewById();
        init();
        setListener(); 
    }  
	 
	
	private void findViewById() {
		mBack = (LinearLayout) findViewById(R.id.switch_detail_back);
		mBackgroundLayout = (LinearLayout) findViewById(R.id.switch_detail_activity_layout_bg);
		mConfirm = (LinearLayout) findViewById(R.id.switch_detail_confirm);
		mLampName = (EditText) findViewById(R.id.switch_detail_name_edit);
		mGridView = (GridView) findViewById(R.id.switch_detail_gv);
		mBar = (ProgressBar) findViewById(R.id.switch_detail_proBar);
		mTitleLayout = (RelativeLayout) findViewById(R.id.switchdetail_title_background);
		// The preference holds a colour resource id; without a saved value the title uses the
		// green theme colour.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
	}
	
	private void init() {
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",
				R.drawable.background_2);
		mBackgroundLayout.setBackgroundResource(resid);
		// The same key is used when the updated lamp is sent back through setResult in go.
		lamp = (SwitchResult) getIntent().getSerializableExtra("CurLampInfo");
		initSwitchInfo(lamp);
		initGridView(lamp);
	}
	
	/**
	 * 初始化名称
	 */
	private void initSwitchInfo(SwitchResult lamp) {
		// A blank stored name is replaced by a fallback chosen by device type: the lamp label for
		// "lamp" and the socket label for any other type.
		String lampName = "";
		System.out.println("++++++++++++++++++++++++++++++++++++++++++++"+lampName);
		if (lamp != null) {
			if (lamp.getName().equals("")) {
				if (lamp.getDevicetype().equals("lamp")) {
					lampName = "灯";
				} else {
					lampName = "插座";
				}
			} else {
				lampName = lamp.getName();
			}
			// isDefaultName is set whenever the shown text equals the lamp label, whether it came
			// from the fallback or was the stored name itself.
			if(lampName!=null&&!lampName.equals("")){
				mLampName.setText(lampName);
				if(lampName.equals("灯")){
					System.out.println("lampNamelampNamelampNamelampNamelampName"+lampName);
					isDefaultName=true;
				}
			}
			
			if(lampName==null&&!lampName.equals("")){	
				mLampName.setText(lampName);
			}
			
			// Both icon fields start from the stored icon, so an untouched grid sends no icon
			// request.
			defaultIconName = lamp.getIcon();
			currentIconName = lamp.getIcon();
			currentname = lamp.getName();
		}
	}
	
	private void initGridView(SwitchResult sr) {
		GridAdapter adapter = new GridAdapter(this, sr);
		mGridView.setAdapter(adapter);
	}

	
	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				// With no network nothing is sent and pending is left unchanged.
				if(!ZHAppUtil.isOnline(SwitchDetailActivity.this)){
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				}else{
					// The filtered text is compared with lamp's fields, which are updated after
					// each earlier success, so a change that already succeeded is not sent again.
					String name = EditUtil.StringFilter(mLampName.getText().toString());
					if (name == null || name.trim().equals("")) {
						Toast.makeText(getApplicationContext(), "名称不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Both the name change and the icon change may be sent. Each request
						// reports back through sendMsg, and the activity finishes once every
						// request sent here has succeeded.
						if(name.equals(lamp.getName()) && currentIconName.equals(lamp.getIcon())){
							//名字图片 均没有改变 直接finish掉
							SwitchDetailActivity.this.finish();
						}else{
							// Reset so a count left behind by an earlier confirm with failures
							// cannot block finishing. Example: the name and icon both change, so
							// pending becomes 2; two success messages bring it to 0 and the
							// activity finishes.
							pending = 0;
							if (!name.equals(lamp.getName())) {
								// Hiding confirm stops a second tap while requests run; go shows
								// it again for every reply.
								mBar.setVisibility(View.VISIBLE);
								mConfirm.setVisibility(View.INVISIBLE);
								// The lamp takes the new name and icon only when the box has
								// saved them, so a failed change is sent again on the next confirm.
								pending++;
								openSwitchNamePool(name);
							}
							if(!currentIconName.equals(lamp.getIcon())) {
								mBar.setVisibility(View.VISIBLE);
								mConfirm.setVisibility(View.INVISIBLE);
								pending++;
								openSwitchIconPool(currentIconName);
							}
						}
					}
				}
			
			}
		});
		}
	
	
	private void openSwitchNamePool(final String name) {

		ThreadPool.execute(new Runnable() {
			public void run() {

				String nameResult = "";
				// The IsLocal preference chooses between a local URL request through
				// CommonPollTask and a parameter POST through HttpAccessTo; both return the reply
				// as a string.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if (isLocal) {
					String path = Values.doLampName_Url(getApplicationContext(), lamp.getDeviceid()+"", lamp.getPort()+"", name);
					nameResult = CommonPollTask.doAsynRequest(
							getApplicationContext(), path,
							"cgs_do_switchname", false, Settings.TIMEOUT_NORMAL);
				} else {
					List<NameValuePair> params = HttpAccessTo.do_SwitchName_Params(getApplicationContext(), lamp.getDeviceid()+"", lamp.getPort()+"", name);
					nameResult = HttpAccessTo.post(params);
				}
				// An empty reply (no answer) is shown as a failed change.
				if (!nameResult.equals("")) {
					// json解析返回结果
					int status = JsonAllResult.jsonStatus(nameResult);
					// Status 0 is success and 12 means no permission; any other status is shown as
					// a failure.
					if (status == 0) {
						// The lamp is updated on the worker thread before the message is posted,
						// so go sees the new name when it handles the success.
						lamp.setName(name);
						sendMsg(Settings.MSGWHAT_SUCCESS);						
						
					}else if(status == 12){
						sendMsg(Settings.MSGWHAT_NO_PERMISSION);
					}else {
						sendMsg(Settings.MSGWHAT_FAILURE);
					}
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE);
				}
			}
		});
	}
	
	private void openSwitchIconPool(final String icon) {

		ThreadPool.execute(new Runnable() {
			public void run() {

				try {
					// Delays the icon request 200 ms after it is scheduled; an interrupt only
					// prints the trace and the request still goes ahead.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String iconResult = "";
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if(isLocal){
					String path = Values.doLampIcon_Url(getApplicationContext(), lamp.getDeviceid()+"", lamp.getPort()+"", icon);
					iconResult = CommonPollTask.doAsynRequest(
							getApplicationContext(), path,
							"cgs_do_switchicon", false, Settings.TIMEOUT_NORMAL);
				}else{
					List<NameValuePair> params = HttpAccessTo.do_SwitchIcon_Params(getApplicationContext(), lamp.getDeviceid()+"", lamp.getPort()+"", icon);
					iconResult = HttpAccessTo.post(params);
				}
			
				if (!iconResult.equals("")) {
					// json解析返回结果
					int status = JsonAllResult.jsonStatus(iconResult);
					// Unlike the name request, there is no no-permission branch here, so every
					// nonzero status is reported as a plain failure.
					if (status == 0) {
						lamp.setIcon(icon);
						sendMsg(Settings.MSGWHAT_SUCCESS);
					} else
						sendMsg(Settings.MSGWHAT_FAILURE);
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE);
				}

				
			}

		});
	}
	
	/**
	 * Worker threads call this to hand a result code to mHandler, which processes it on the main
	 * thread.
	 */
	private void sendMsg(int m) {
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created while the activity is constructed, this handler runs handleMessage on the main
	 * thread, so go may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			go(msg.what);
		}
	};
	
	private void go(int m) {
		// Every reply, success or not, hides the progress bar and shows confirm again.
		mBar.setVisibility(View.INVISIBLE);
		mConfirm.setVisibility(View.VISIBLE);
		switch (m) {
		case Settings.MSGWHAT_SUCCESS:
			try {
				// Replaces each entry in the application's switch list that matches both port and
				// deviceid with this lamp object. Each remove is followed by an add at the same
				// index, so len stays valid for the loop.
				if (mZhApplication.getSwitchList() != null && mZhApplication.getSwitchList().size() > 0) {
					int p = lamp.getPort();
					int d = lamp.getDeviceid();
					int len = mZhApplication.getSwitchList().size();
					for(int i = 0; i < len; i++){
						if(p == mZhApplication.getSwitchList().get(i).getPort() && d == mZhApplication.getSwitchList().get(i).getDeviceid()){
							mZhApplication.getSwitchList().remove(i);
							mZhApplication.getSwitchList().add(i, lamp);
						}
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("CurLampInfo", lamp);
				intent.putExtras(bundle);
				// The result is set on each success, so even if the other request fails, the
				// caller gets the updated lamp when the user goes back.
				SwitchDetailActivity.this.setResult(Settings.RESULTCODE_LAMP_DETAIL, intent);
				// After a failed request the screen stays, for another try or Back.
				pending--;
				// Finishes only when every request sent by the last confirm has succeeded.
				if (pending == 0) {
					finish();
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error while add switchlist", e);
			}
			
			break;
		// A failure leaves pending above zero, so the screen stays open; the next confirm resets
		// the count.
		case Settings.MSGWHAT_FAILURE:
			// 修改失败
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT)
			.show();
			 break;
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getApplicationContext(), "您没有操作权限", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;

		}
	}

	/**
	 * GridView 的适配器
	 *
	 */
	@SuppressLint("UseSparseArrays")
	private class GridAdapter extends BaseAdapter {
		/**
		 * Adapter state: the icon set for this device type, optional labels, and which position is
		 * selected.
		 */
		private Context ctx;
		private LayoutInflater inflater;
		private int[] imgs ;
		private String[] iconNames;
		/**
		 * Maps each grid position to whether that cell shows the selected background; at most one
		 * entry is true at a time.
		 */
		private HashMap<Integer ,Boolean> isSelectedMap;
		private SwitchResult curSwitch;
		private int lampBgResId;
		public GridAdapter(Context ctx, SwitchResult sr) {
			this.ctx = ctx;
			curSwitch = sr;
			inflater = LayoutInflater.from(ctx);
			// Lamps get lampImgs with their labels; other devices get olImgs, and iconNames stays
			// null, so their cells show no text.
			if(sr.getDevicetype().equals("lamp")){
				imgs = lampImgs;
				iconNames = iconName;
			}else{
				imgs = olImgs;
			}
			isSelectedMap = new HashMap<Integer, Boolean>();
			int len = imgs.length;
			// Preselects the cell whose drawable id equals the current icon's id. For example,
			// "switch_3" selects position 2. If nothing matches, no cell starts selected.
			int curImg = getCurImg();
			for(int i = 0; i < len; i++){
				if(curImg == imgs[i]){
					isSelectedMap.put(i, true);
				}else{
					isSelectedMap.put(i, false);
				}
			}
			
			// The preference holds the drawable used behind the selected cell; unselected cells
			// use the gray circle.
			lampBgResId = ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle);
		}
		
		
		//初始化今前灯图标
		public int getCurImg() {
			// getIdentifier returns 0 when no drawable has that name; then, or if the lookup
			// throws, the first icon for the device type is used.
			int resID = 0;
			try {
				resID=ctx.getResources().getIdentifier(defaultIconName,
						"drawable", ctx.getPackageName());
				if(resID == 0){
					if(curSwitch.getDevicetype().equals("lamp")) {
						resID = R.drawable.switch_1;
					}else {
						resID = R.drawable.socket_1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(curSwitch.getDevicetype().equals("lamp")) {
					resID = R.drawable.switch_1;
				}else {
					resID = R.drawable.socket_1;
				}
			}
			return resID;
		}

		

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view keeps its ViewHolder in the tag, so the child lookups run only when
			// a view is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.switch_detail_gridview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.switch_detail_item_iv);
				holder.ivBg = (ImageView) convertView.findViewById(R.id.switch_detail_item_iv_bg);
				holder.intext=(TextView) convertView.findViewById(R.id.switch_detail_item_textview);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.switch_detail_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageResource(imgs[position]);
			// 插座没有图标名称
			holder.intext.setText(iconNames != null ? iconNames[position] : "");
			
			// Every position from 0 to imgs.length - 1 has an entry in isSelectedMap, so unboxing the
			// Boolean here does not meet a null. That holds only while getCount returns
			// imgs.length.
			if(isSelectedMap.get(position)) {
				holder.ivBg.setImageResource(lampBgResId);
			}else {
				holder.ivBg.setImageResource(R.drawable.theme_gray_cycle);
			}
			
			// The listener is set again on every bind so it captures the position this view now
			// shows.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Single selection: the tapped position becomes true and every other position
					// becomes false.
					int len = imgs.length;
					for(int i = 0; i < len ; i++) {
						if(i == position) {
							isSelectedMap.put(position, true);
						}else {
							isSelectedMap.put(i, false);
						}
					}
					
					if(curSwitch.getDevicetype().equals("lamp")){
						// Icon names are 1-based, so position 0 becomes "switch_1". getCurImg later
						// looks the name up as a drawable, which means it must match a resource
						// name in the lampImgs list.
						currentIconName = "switch_"+(position+1);
						if(SwitchResult.class.getName().equals("灯")){
							System.out.println("22222222222222222222222222222222222222"+SwitchResult.class.getName());
						}
						System.out.println("777777777777777777777777777777777777777"+SwitchResult.class.getName());
						// isDefaultName is set only when the shown name was the "灯" fallback. Only then
						// does picking an icon overwrite the name field with that icon's label,
						// and positions 1 to 4 clear it.
						if(isDefaultName){
						switch(position+1){
							case 1:
								mLampName.setText("");
								break;
							case 2:
								mLampName.setText("");
								break;
							case 3:
								mLampName.setText("");
								break;
							case 4:
								mLampName.setText("");
								break;
							case 5:
								mLampName.setText("家");
								break;
							case 6:
								mLampName.setText("卧室");
								break;
							case 7:
								mLampName.setText("客厅");
								break;
							case 8:
								mLampName.setText("厨房");					
								break;
							case 9:
								mLampName.setText("餐厅");
								break;
							case 10:
								mLampName.setText("厕所");
								break;
							case 11:
								mLampName.setText("书房");
								break;
							case 12:
								mLampName.setText("走廊");					
								break;
						}
						}
					}else{
						// Socket icon names are also 1-based, so position 0 becomes "socket_1".
						currentIconName = "socket_"+(position+1);
					}
					// Redraws the grid so the selected and unselected backgrounds follow the
					// updated map.
					notifyDataSetChanged();
				}

			});
			
			return convertView;
		}

		/**
		 * Caches the four child views of one grid cell so they are looked up only once.
		 */
		class ViewHolder {
			ImageView imageView;
			ImageView ivBg;
			RelativeLayout layout;
			TextView  intext;
		}

	}

	
	// 灯图片

		 public  int[] lampImgs=


		 {

		 	R.drawable.switch_1, R.drawable.switch_2,
		 	R.drawable.switch_3, R.drawable.switch_4,
		 	R.drawable.switch_5, R.drawable.switch_6,
		 	R.drawable.switch_7, R.drawable.switch_8,
		 	R.drawable.switch_9, R.drawable.switch_10,
		 	R.drawable.switch_11, R.drawable.switch_12
        	
		 };

	// 插座图片
	public  int[] olImgs= {
		 	R.drawable.socket_1, R.drawable.socket_2,
		 	R.drawable.socket_3, R.drawable.socket_4,
		 	R.drawable.socket_5, R.drawable.socket_6,
		 	R.drawable.socket_7, R.drawable.socket_8,
		 	R.drawable.socket_9, R.drawable.socket_10,
		 	R.drawable.socket_11
	};

	 //图片名字数组
	 private String[] iconName= {
			 ""
			,""
			,""
			,""
			,"家"
			,"卧室"
			,"客厅"
			,"厨房"
			,"餐厅"
			,"厕所"
			,"书房"
			,"走廊"
	 };
	 /**
	  * Set by initSwitchInfo and read by the grid's click handler to decide whether picking an
	  * icon rewrites the name box.
	  */
	 public Boolean isDefaultName=false;

}
