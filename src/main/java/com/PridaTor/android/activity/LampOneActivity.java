/*
 * Shows one switchable lamp (name, icon, on/off light and a circular bar) and a slide-up panel
 * with its recent switch log. The lamp comes from the SwitchResult in the launching intent.
 * Network work (log fetch, switch command, timeout watch) runs on ThreadPool threads and reports
 * back through sendMsg, whose Handler runs go on the UI thread. A tap sends the command; the
 * pushed result arrives through dealwithReceiveMessage as message 604, which chains 605 and then 2
 * to settle the UI, while a watchdog sends 603 if nothing settles within five seconds.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.adapter.LogAdapter;
import com.PridaTor.android.anim.LampBarAnimate;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.LogResult;
import com.PridaTor.android.result.PushResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.utils.ZHTimeUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class LampOneActivity extends ZHActivity{
	
	private RelativeLayout mTitleLayout;
	private RelativeLayout mLogTitleLayout;
	private ImageView mLampImg;
	private TextView mLampName;
	private ImageView mLight;
	private Button mEdit;
	private Button mToMode;
	private Button mLog;
	public static String TAG = LampOneActivity.class.getSimpleName();
	/**
	 * Set in onCreate to the most recently created page.
	 */
	public static LampOneActivity instance = null;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isAlive = false;
	
	private LinearLayout mBack;
	private ImageView mSwitchInBg;
	private HoloCircularProgressBar mSwitchOutBar;
	private RelativeLayout mSwitchLayout;
	/**
	 * Set when a switch command is sent and cleared by message 2 or 603; the watchdog loop in
	 * setLampAnimFailure runs while it stays true.
	 */
	private volatile boolean isCurLampAnim = false;// polled by the watchdog thread
	/**
	 * Read once in init from the MasterName preference and written into each log entry added by
	 * updateLog.
	 */
	private String mastername = "";
	/**
	 * Null when the intent carried no CurLampInfo; init then skips lamp setup and the switch tap
	 * does nothing.
	 */
	private SwitchResult curLampInfo = null;
	
	private LinearLayout mCludeLayout;  //log的layout main
	private LinearLayout mLogBack; // log 关闭按钮 被cludeLayout引用 所以也包括在布局中
	private ListView mLogLv; // log内容listview
	
	private static final int Rows =6; // number of log rows requested
	/**
	 * Page index sent with Rows in both log requests.
	 */
	private static final int Pages =0;
	
	private LinearLayout mLogBackground;
	private LinearLayout clde;
	
	/**
	 * Newest entry first: updateLog inserts at index 0.
	 */
	private List<LogResult> logList = null;
	
	private Animation logAniEnter;
	private Animation logAniExit;
	
	private Animation mAniEnter;
	private Animation mAniExit;
	
	/**
	 * True while the log panel is shown; onKeyDown and onBackPressed check it before leaving the
	 * page.
	 */
	private boolean isLogShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lampone_activity);
		instance = this;
		// Views must be bound before init and setListener use them.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAlive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAlive = true;
	}

	//findviewbyid
	private void findViewById() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.onelamp_title_background);
		mLogTitleLayout = (RelativeLayout) findViewById(R.id.lamplog_title_background);
		mLampImg = (ImageView) findViewById(R.id.lampone_lamp_img);
		mLampName = (TextView) findViewById(R.id.lampone_lamp_name);
		mLight = (ImageView) findViewById(R.id.lampone_power_light);
		mEdit = (Button) findViewById(R.id.lampone_btn_edit);
		mToMode = (Button) findViewById(R.id.lampone_lampinfo_tomode);
		mLog = (Button) findViewById(R.id.lampone_log_showlog);
		mBack = (LinearLayout) findViewById(R.id.lampone_back_btn);
		mLogLv = (ListView) findViewById(R.id.lamplog_lv);
		mLogBack = (LinearLayout) findViewById(R.id.lamplog_back);
		
		mCludeLayout = (LinearLayout) findViewById(R.id.lampone_clude_layout);
		mLogBackground = (LinearLayout) findViewById(R.id.lamplog_activity_layout_bg);
		clde = (LinearLayout) findViewById(R.id.one_clde);
		
		mSwitchOutBar = (HoloCircularProgressBar) findViewById(R.id.lampone_switch_outbar);
		mSwitchLayout = (RelativeLayout) findViewById(R.id.lampone_switch_layout);
		
		// This progress colour is replaced in init, which runs after this method, by the theme
		// colour from preferences.
		mSwitchOutBar.setProgressColor(getResources().getColor(R.color.test_color_selected));
		mSwitchOutBar.setProgressBackgroundColor(getResources().getColor(R.color.common_global_background_color));
		mSwitchOutBar.setMarkerProgress(0f);
		mSwitchOutBar.setThumbEnabled(false);
		mSwitchOutBar.setWheelSize(HelpUtil.dipToPx(this,8));
		mSwitchOutBar.setMarkerEnabled(false);
	}
	
	private void init() {
		// The stored value is a resource id, so it can be passed straight to
		// setBackgroundResource.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		mLogTitleLayout.setBackgroundResource(titleBg);
		clde.setBackgroundResource(titleBg);
		
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		mLogBackground.setBackgroundResource(resid);
		
		ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle);
		
		int barThemeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
        mSwitchOutBar.setProgressColor(getResources().getColor(barThemeColor));
		
		curLampInfo = (SwitchResult) getIntent().getSerializableExtra("CurLampInfo");
		mastername = ZHPrefsUtil.getInstance().getString("MasterName");
		initAnim();
		if(curLampInfo!=null){
			initLampInfo(curLampInfo);
			initLog(curLampInfo);
			// Levels 2 and 3 hide the edit, mode and log buttons, leaving only switching; the
			// default -1 keeps them shown.
			int myLevel = ZHPrefsUtil.getInstance().getInt("Level", -1);
			if(myLevel==2||myLevel==3){
				mEdit.setVisibility(View.GONE);
				mToMode.setVisibility(View.GONE);
				mLog.setVisibility(View.GONE);
			}
		}
	}
	
	private void initAnim() {
		logAniEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_help_enter);
        logAniExit = AnimationUtils.loadAnimation(this, R.anim.bottom_help_exit);
        mAniEnter = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        mAniExit = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
	}

	private void initLampInfo(SwitchResult curLampInfo) {
		try {
			// 1 means on: the light shows the on image and the bar is full (1f); any other value
			// shows off with an empty bar.
			if(curLampInfo.getIsSwitch()==1){ 
				mLight.setBackgroundResource(R.drawable.switch_lamp_on);
				mSwitchOutBar.setProgress(1f);
			}
			else{
				mLight.setBackgroundResource(R.drawable.switch_lamp_off);
				mSwitchOutBar.setProgress(0f);
			}
			if(curLampInfo.getName()!=null&&!curLampInfo.getName().equals("")){
				mLampName.setText(curLampInfo.getName());
			}
			else{
				mLampName.setText("\u706f");
			}
			String lampIcon = curLampInfo.getIcon();
			if(lampIcon!=null&&!lampIcon.equals("")){
				// getIdentifier returns 0 when no drawable has that name, so an unknown icon name
				// falls back to switch_1.
				int resID = getResources().getIdentifier(lampIcon, "drawable", getPackageName());
				if(resID==0){
					mLampImg.setImageResource(R.drawable.switch_1);
				}
				else{
					mLampImg.setImageResource(resID);
				}
			}
			else{
				mLampImg.setImageResource(R.drawable.switch_1);
			}
			
		} catch (Exception e) {
			Logger.e(TAG, "Error while init lamp", e);
			mLampImg.setImageResource(R.drawable.switch_1);
		}
	}
	
	private void initLog(final SwitchResult curLampInfo) {
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Chooses the local poll request or the remote HTTP post; both ask for page 0 with
				// 6 rows.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				String logResult = "";
				if(isLocal){
					logResult = CommonPollTask.doAsynRequest(
				    			getApplicationContext(), 
				    			Values.getSwitchLog_Url(
				    					getApplicationContext(), 
				    					curLampInfo.getDeviceid()+"", 
				    					curLampInfo.getPort()+"", Pages+"", Rows+""),
				    			"cgs_get_switchlog", false, Settings.TIMEOUT_NORMAL
				    			);
				}
				else{
					logResult = HttpAccessTo.post(HttpAccessTo.get_device_log_Params(getApplicationContext(),
			    			curLampInfo.getDeviceid()+"", 
			    			curLampInfo.getPort()+"", Pages+"", Rows+""));
				}
                    // Only a non-empty reply with JSON status 0 and a parsed list reaches the UI;
                    // on any other result the list stays empty.
                    if(logResult!=null&&!logResult.equals("")){
                    	int status = JsonAllResult.jsonStatus(logResult);
                    	if(status==0){
                    		List<LogResult> logList = JsonAllResult.jsonLog(logResult);
                    		if(logList!=null){
                    			sendMsg(1, logList);
                    		}
                    	}
                    }
				
			}
		});
	}

	/**
	 * Handles a pushed message for this lamp and, on a match, posts it as message 604. With
	 * isStatus true, device id and port must both match. Otherwise only the device id must match,
	 * and the push is given a fixed content text plus the current port and isSwitch. So 604 keeps
	 * the on/off state unchanged and only logs the event. An empty string is ignored, and any
	 * exception, such as a null argument, is logged.
	 */
	public void dealwithReceiveMessage(String receiveResult, Boolean isStatus) {
		try {
			if(!receiveResult.equals("")){
				if(isStatus){
					PushResult curSwitch = JsonAllResult.jsonPush(receiveResult);
					if(curSwitch!=null){
			    		boolean isNew = true;
			    		if(curLampInfo.getDeviceid()==curSwitch.getDeviceid()){
			    			if(curLampInfo.getPort()==curSwitch.getPort()){
			    				isNew = false;
			    			}
			    		}
			    		if(!isNew){
			    			sendMsg(604, curSwitch);
			    		}
					}
				}
				else{
					PushResult curSwitch = JsonAllResult.jsonPushStatus(receiveResult);
					if(curSwitch!=null){
			    		boolean isNew = true;
			    		if(curLampInfo.getDeviceid()==curSwitch.getDeviceid()){
			    			isNew = false;
			    		}
			    		if(!isNew){
			    			curSwitch.setContent("\u8fdc\u7a0b\u5173\u95ed");
			    			curSwitch.setPort(curLampInfo.getPort());
			    			curSwitch.setIsSwitch(curLampInfo.getIsSwitch());
			    			sendMsg(604, curSwitch);
			    		}
					}
				}
	    	}
		} catch (Exception e) {
			Logger.e(TAG, "Error where is :"+e);
		}
	}
	
	private void setListener() {
		mSwitchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The bar starts filling to 1f over 1000 ms before any check, so the tap shows
            	// feedback at once.
            	LampBarAnimate.animate(mSwitchOutBar, null, 1f, 1000);

                if(!ZHAppUtil.isOnline(LampOneActivity.this)){
                	ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
                }
                else{
                	if(curLampInfo!=null){
                		// Status 1 blocks the command and shows a toast instead.
                		if(curLampInfo.getStatus()==1){
	                		Toast.makeText(getApplicationContext(), "\u8be5\u8bbe\u5907\u5df2\u6389\u7ebf", Toast.LENGTH_SHORT).show();
	                	}
	                	else{
	                		// The target is the opposite of the current state: 1 becomes 0,
	                		// anything else becomes 1.
	                		int isSwitch = curLampInfo.getIsSwitch();
		                	if(isSwitch==1){
		                		isSwitch = 0;
		                	}
		                	else{
		                		isSwitch = 1;
		                	}
		                	// The flag is set and the layout disabled before the watchdog starts,
		                	// so its loop runs and a second tap cannot send another command while
		                	// one is pending.
		                	isCurLampAnim = true;
		                	mSwitchLayout.setEnabled(false);
		                	setLampAnimFailure(isSwitch);
		                	openLampSendPool(curLampInfo,isSwitch);
	                	}
                	}
                }
            }
        });
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LampOneActivity.this, SwitchDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("CurLampInfo", curLampInfo);
				intent.putExtras(mBundle);
				startActivityForResult(intent, Settings.REQUESTCODE_NORMAL);
			}
		});
		
		mToMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Goes to ModeUserActivity when there is no mode list or no usable mode in it,
				// otherwise to the shortcut screen.
				if(mZhApplication.getModeList()==null||!hasModeList()){
					startActivity(ModeUserActivity.class);
				}
				else{
					startActivity(ShorcutToModeActivity.class);
				}
			}
		});
		
		// show the log panel
		mLog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isLogShow = true;
				mCludeLayout.setVisibility(View.VISIBLE);
	            mCludeLayout.startAnimation(logAniEnter);
	            mSwitchLayout.setVisibility(View.GONE);
			}
		});
		// hide the log panel
		mLogBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isLogShow = false;
				mCludeLayout.setVisibility(View.GONE);
	            mCludeLayout.startAnimation(logAniExit);
	            mSwitchLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press closes the open log panel; with the panel closed, Back goes on to
		// onBackPressed, which leaves the page.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0&&isLogShow){
			isLogShow = false;
			mCludeLayout.setVisibility(View.GONE);
	        mCludeLayout.startAnimation(logAniExit);
	        mSwitchLayout.setVisibility(View.VISIBLE);
	        return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * True if any mode has an id above 2 and a null remote; any exception while scanning gives
	 * false.
	 */
	private boolean hasModeList() {
		boolean has = false;
		try {
			for(int i=0;i<mZhApplication.getModeList().size();i++){
				if(mZhApplication.getModeList().get(i).getModeid()>2&&mZhApplication.getModeList().get(i).getRemote()==null){
					has = true;
				}
			}	
		} catch (Exception e) {
			Logger.e(TAG, "Error while has mode!");
			has = false;
		}
		return has;
	}

	/**
	 * Every screen opened from here gets the current lamp under the CurLampInfo key.
	 */
	private void startActivity(Class<?> c) {
		Intent intent = new Intent(LampOneActivity.this, c);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("CurLampInfo", curLampInfo);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
    public void onBackPressed() {
		// With the panel open, Back only closes it; with it closed, the page finishes.
		if(isLogShow){
			isLogShow = false;
			mCludeLayout.setVisibility(View.GONE);
	        mCludeLayout.startAnimation(logAniExit);
		}
		else{
			finish();
		}
    }
	
	/**
	 * Sends the command and does not read the reply; the confirmed state arrives later through
	 * dealwithReceiveMessage.
	 */
	private void openLampSendPool(final SwitchResult result,final int isSwitch) {
		ThreadPool.execute(
				new Runnable() {
					public void run() {
						boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
						if(isLocal){
							SocketService.getInstance(getApplicationContext()).sendMessage(
									Values.swtich_Url(getApplicationContext(), 
					    			result.getDeviceid()+"", 
					    			result.getPort()+"", isSwitch));
						}
						else{
							HttpAccessTo.post(HttpAccessTo.do_Switch_Params(getApplicationContext(),
					    			result.getDeviceid()+"", result.getPort()+"", isSwitch+""));
						}
					}
				}
			);
	}
	
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			go(msg.what, msg.obj);
		}
	};
	
	private void sendMsg(int m,Object o){
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		// With a null argument msg.obj stays null, so codes 2, 603 and 605, which unbox an
		// Integer, must not be sent without a value.
		if(o!=null){
			msg.obj = o;
		}
		mHandler.sendMessage(msg);
	}
	
	private void go(int m,Object o){
		switch (m) {
		// Replaces the adapter with a new one over the given list, for both the fetched log and
		// updateLog's list.
		case 1:
			try {
				logList = (List<LogResult>) o;
				LogAdapter adapter = new LogAdapter(getApplicationContext(),logList);
				mLogLv.setAdapter(adapter);
			} catch (Exception e) {
				Logger.e(TAG, "Error while show log", e);
			}
			break;
		// Last step after a push: turns the switch back on, clears the pending flag and sets the
		// light to 0 (off) or any other value (on).
		case 2:
			int open = (Integer) o;
			mSwitchLayout.setEnabled(true);
			isCurLampAnim = false;
			
			if(open==0){
	    		mLight.setBackgroundResource(R.drawable.switch_lamp_off);
	    	}
	    	else{
	    		mLight.setBackgroundResource(R.drawable.switch_lamp_on);
	    	}
			break;
		// Timeout: the argument is the state that was requested, so the bar is moved back toward
		// the old state. For example, a request to turn on (1) sends the bar to 0f.
		case 603:
			Logger.i(TAG, "111111111111111111");
			int isSwitch = (Integer) o;
			if(isSwitch==1){
            	LampBarAnimate.animate(mSwitchOutBar, null, 0f, 1000);

            }
            else{
            	LampBarAnimate.animate(mSwitchOutBar, null, 1f, 1000);

            }
			isCurLampAnim = false;
        	mSwitchLayout.setEnabled(true);
			break;
		case 604:
			// Applies the pushed state to curLampInfo, logs it and moves the bar; after two 300 ms
			// waits (605, then 2) the light image is updated and the switch is enabled again.
			final PushResult pResult = (PushResult) o;
    		if(pResult!=null){
    			curLampInfo.setIsSwitch(pResult.getIsSwitch());
    			updateLog(mastername,pResult.getIsSwitch());
    			
    			if(pResult.getIsSwitch()==0){
    				LampBarAnimate.animate(mSwitchOutBar, null, 0f, 1000);
    			}
    			else{
    				LampBarAnimate.animate(mSwitchOutBar, null, 1f, 1000);
    			}
    			
    			
    			ThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						// short delay so the animation can start
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sendMsg(605, pResult.getIsSwitch());
					}
				});
    			
    		}
			break;
		case 605:
			final int isOpen = (Integer) o;
			ThreadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					// short delay so the animation can start
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendMsg(2, isOpen);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a local log entry for a change seen on this page: current time, master name, host 1
	 * when IsLocal is set and 2 otherwise, this phone's device name and the new state. It then
	 * shows it at the top of the list.
	 */
	private void updateLog(String mastername, int open) {
		try {
			LogResult curLog = new LogResult();
			curLog.setTime(ZHTimeUtil.millisToStringDate(System.currentTimeMillis()));
			curLog.setMastername(mastername);
			boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
			int host = 1;
			if(isLocal){
				host = 1;
			}
			else{
				host= 2;
			}
			
			curLog.setHost(host);
			curLog.setClientname(ZHAppUtil.getDeviceName());
			curLog.setIsSwitch(open);
			
			// When no log was fetched yet, a new list is started so the entry still appears.
			if(logList!=null){
				logList.add(0, curLog);
			}
			else{
				logList = new ArrayList<LogResult>();
				logList.add(curLog);
			}
			upBottomLog(logList.get(0));
			sendMsg(1, logList);
		} catch (Exception e) {
			Logger.e(TAG, "Error while update log", e);
		}
	}
	
	private void upBottomLog(LogResult result) {
	}

	// refresh the lamp's name and icon when the detail screen returns changed data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==Settings.RESULTCODE_LAMP_DETAIL){
    		SwitchResult result = (SwitchResult) data.getSerializableExtra("CurLampInfo");
    		if(result!=null){
    			curLampInfo = result;
    			mLampName.setText(curLampInfo.getName());
    			mLampImg.setImageResource(showImg(curLampInfo));
    			
    		}
    	}
    }
    /**
     * Resolves the icon by drawable name. If there is no match, or the lookup throws, the fallback
     * depends on the device type: "lamp" gives switch_1 and any other type gives socket_1.
     */
    private int showImg(SwitchResult switchInfo) {
		int resID = 0;
		try {
			resID = getResources().getIdentifier(switchInfo.getIcon(), "drawable", getPackageName());
			if(resID==0){
				if(switchInfo.getDevicetype().equals("lamp")){
					resID = R.drawable.switch_1;
				}
				else{
					resID = R.drawable.socket_1;
				}
			}
		} catch (Exception e) {
			if(switchInfo.getDevicetype().equals("lamp")){
				resID = R.drawable.switch_1;
			}
			else{
				resID = R.drawable.socket_1;
			}
		}
		
		return resID;
	}
    
    private void setLampAnimFailure(final int isSwitch) {
    	ThreadPool.execute(new Runnable() {
    		
    		@Override
    		public void run() {
    			// report failure if no switch result arrives within 5 seconds
    			long curTime = System.currentTimeMillis();
				// Loops without sleeping until the flag clears or 5000 ms pass; only the timeout
				// path sends 603, with the requested state.
				while(isCurLampAnim){
					if(System.currentTimeMillis()-curTime>5000){
						sendMsg(603, isSwitch);
						break;
					}
				}
    		}
    	});
		
	}
}
