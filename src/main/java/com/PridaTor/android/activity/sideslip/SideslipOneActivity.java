/*
 * Shows a list of gateways fetched in the background, lets the user tap one, and logs in to it
 * either through the local socket service or over HTTP, then opens the next screen based on the
 * returned status. Each network step runs on ThreadPool and posts a numeric code to mHandler. go()
 * then runs on the UI thread, resets the busy state and acts on that code. The tapped position
 * (index) and the current gateway list are shared between the click listener and the login-success
 * branch of go(). A Timer started in onResume rescans every 15 seconds and is cancelled on pause
 * or when a gateway is tapped.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.AboutActivity;
import com.PridaTor.android.activity.CheckPasswordActivity;
import com.PridaTor.android.activity.InitSetupActivity;
import com.PridaTor.android.activity.SetPasswordActivity;
import com.PridaTor.android.activity.WelComeActivity;
import com.PridaTor.android.adapter.GatewayAdapter;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.GatewayListResult;
import com.PridaTor.android.result.LoginResult;
import com.PridaTor.android.result.VersionResult;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.service.PushService;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.GatewayInfoTask;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.DialogUtils;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;
import com.zhy.utils.SildingMenu;
import com.zhy.utils.SlidingMenuScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SideslipOneActivity extends ZHActivity {
	
	/**
	 * Set in onCreate to the most recently created instance; go() passes it to
	 * HelpUtil.hasNewVersion.
	 */
	public static SideslipOneActivity instance = null;

    public static String TAG = SideslipOneActivity.class.getSimpleName();
    /**
     * Maximum gap in milliseconds between two back presses for exit() to close the app: a second
     * press 1500 ms after the first exits, one 2500 ms after only shows the toast again.
     */
    private static final int INTERVAL = 2000;
	private LinearLayout mBackgroundLayout;
	private ImageView mTitleIcon;
	private RelativeLayout mTitleLayout;
	private Button mUpdateBtn;
	private ProgressBar mAutoBar;
	private ListView mGwyListView;
    public LinearLayout bages;
    
    /**
     * Static, so it holds the sliding menu found by the last created instance; the title icon
     * toggles it when the screen is not in re-login mode.
     */
    private static SildingMenu menus;
    private RelativeLayout help_Layout, about_Layout;
    
    public Button leftbtn, rightbtn;
    
	/**
	 * Read from the AgainLogin extra in init(); when true, the title icon and the back key finish
	 * this screen instead of toggling the menu or exiting, and no version check is started.
	 */
	private boolean isAgainLogin = false;
	private List<GatewayListResult> gatewayListResults = new ArrayList<GatewayListResult>();
	private GatewayAdapter adapter;
	/**
	 * Position of the last tapped gateway, written by the item click listener and read by the 410
	 * branch of go(); it stays -1 until a tap.
	 */
	private int index = -1;
	/**
	 * A null value means no auto-scan schedule is active; onResume checks this together with
	 * counter before starting a new one.
	 */
	private Timer timer;
	/**
	 * Number of auto-scan ticks since the timer started; it is reset to 0 whenever the timer is
	 * cancelled.
	 */
	private int counter = 0;
	/**
	 * Time of the back press that last showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	private LoadingDialog loginDialog;
	
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sideslip_one);
		
		instance = this;
		
		// Views are bound first because the scroller, init() and the listeners below all use them.
		findViewById();
		SlidingMenuScroller slidingMenuScroller = new SlidingMenuScroller(SideslipOneActivity.this);
		slidingMenuScroller.initViewPagerScroll(menus);
        
		// update() runs before init() so that, when requested, the shared scan list is cleared
		// before init() starts the first gateway request.
		update();
		init();
		setListener();
        
        // IsFirst defaults to true, so the welcome screen opens on top unless the preference has
        // been stored as false.
        boolean isFirst = ZHPrefsUtil.getInstance().getBoolean("IsFirst", true);
    	if (isFirst) {
			startActivity(new Intent(this, WelComeActivity.class));
    	}
    	
    	help_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SideslipOneActivity.this, com.PridaTor.android.activity.HelpActivity.class);
				startActivity(intent);
				
			}
		});
    	about_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SideslipOneActivity.this, AboutActivity.class);
				startActivity(intent);
				
			}
		});
    	
		try {
			ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
					R.color.theme_color_green);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setHelpListeners() dereferences leftbtn and rightbtn, so it must run after findViewById().
		setHelpListeners();

	}
	
		private void findViewById() {
			mBackgroundLayout = (LinearLayout) findViewById(R.id.sideslip_one);
			mTitleIcon = (ImageView) findViewById(R.id.gateway_top_icons);
			mGwyListView = (ListView) findViewById(R.id.gateway_listviews);
			mUpdateBtn = (Button) findViewById(R.id.gateway_top_btn_updates);
			mTitleLayout = (RelativeLayout) findViewById(R.id.gateway_title_backgrounds);
			mAutoBar = (ProgressBar) findViewById(R.id.gateway_top_auto_pros);
			menus = (SildingMenu) findViewById(R.id.sildingMenuOne);
            bages = (LinearLayout) findViewById(R.id.bages);
            
            help_Layout = (RelativeLayout) findViewById(R.id.gate_left_slide_helps);
            about_Layout = (RelativeLayout) findViewById(R.id.gate_left_slide_abouts);
            leftbtn = (Button) findViewById(R.id.leftbtn);
            rightbtn = (Button) findViewById(R.id.rightbtn);
		}
		
		/**
		 * Clears the application's shared scan list only when the launching intent carries the
		 * string extra "extra" equal to "true"; a missing extra or any other value leaves the list
		 * as it is.
		 */
		public void update()
		{
			Intent intent = getIntent();
			String con = intent.getStringExtra("extra");
			if("true".equals(con))
			{
				ZHApplication.getInstance().scanList.clear();
			}
			
		}
		
		
		public void setHelpListeners()
		{
			leftbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(com.PridaTor.android.activity.HelpActivity.class);
				}
			});
			
			rightbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(HelptwoActivity.class);
					
				}
			});
		}
		
		/**
		 * Overload used by the help buttons; unlike the three-argument version, it neither
		 * finishes this screen nor closes MaininterfaceOneActivity.
		 */
		private void startActivity(Class<?> c) {
			Intent intent = new Intent(this, c);
			startActivity(intent);
		}
	
	
	/**
	 * Applies the stored title colour and background, falling back to theme_color_green and
	 * background_2, then picks re-login or normal mode from the intent and starts the first
	 * gateway request.
	 */
	private void init(){
		try {
			int textColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
					R.color.theme_color_green);
			mTitleLayout.setBackgroundResource(textColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		mBackgroundLayout.setBackgroundResource(resid);
		
		isAgainLogin = getIntent().getBooleanExtra("AgainLogin", false);
		// In re-login mode the title icon becomes a back button and the version check is skipped.
		if (isAgainLogin) {
			mTitleIcon.setImageResource(R.drawable.button_back);
			mTitleIcon.setVisibility(View.VISIBLE);
		}else {
			openUpdateVersionPool();	
		}
		
		// Kept hidden until go() handles any message, because go() always makes the list visible
		// again.
		mGwyListView.setVisibility(View.INVISIBLE);
		openGatewayPool(false);	
	}
	
	
	/**
	 * Fetches the gateway list on a pool thread and posts it as message 1; a null list posts
	 * nothing. With isUpdate true (the scan path), message 2 is also posted, so go() still runs
	 * and dismisses the dialog and progress bar even when no list arrives.
	 */
	private void openGatewayPool(final boolean isUpdate) {
		ThreadPool.execute(new Runnable() {
			
			public void run() {
				List<GatewayListResult> gInfoList = GatewayInfoTask.doRequest(SideslipOneActivity.this);
				if(gInfoList != null){
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = gInfoList;
					mHandler.sendMessage(msg);
				}
				if (isUpdate) {
				    sendMsg(2,null);
				}
			}
		});
	}
	
	/**
	 * Posts message 408 only when the response is non-empty and parses to a VersionResult;
	 * otherwise nothing reaches go().
	 */
	private void openUpdateVersionPool() {
		ThreadPool.execute(new Runnable() {
			
			public void run() {
				String updateStr = HttpAccessTo.get("https://vendor.example/download/android/android.json");
				if (!updateStr.equals("")) {
					VersionResult vResult = JsonAllResult.jsonVersion(updateStr);
					if (vResult != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 408;
						msg.obj = vResult;
						mHandler.sendMessage(msg);
					}
				}	
			}
		});
	}
	
	/**
	 * The stored local password for this gateway id, which defaults to an empty string, is
	 * MD5-hashed before either login path uses it. Local gateways log in through the socket
	 * service and CommonPollTask, remote ones through an HTTP post. An empty result from either
	 * path posts message 2, which only resets the UI in go().
	 */
	private void openLoginPool(final boolean isLocal,final String gatewayid) {
		ThreadPool.execute(new Runnable() {
			
			public void run() {
				String loginResult ="";
				String pwd = MD5.md5(ZHPrefsUtil.getInstance().
						getString("LocalPwd"+gatewayid, ""));
				if(isLocal){
					Logger.d(TAG, "socket start connet…");
					SocketService.actionStart(getApplicationContext());
					
					// give the socket service time to start its receive thread
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Login is attempted only when the receive thread exists and is alive after
					// the wait; otherwise loginResult stays empty and message 2 is posted below.
					if(SocketService.getInstance(getApplicationContext()).recieveThread != null && 
							SocketService.getInstance(getApplicationContext()).recieveThread.isAlive()){
						Logger.d(TAG, "socket connet success…");
						loginResult =  CommonPollTask.doAsynRequest(SideslipOneActivity.this,
								Values.login_Url(getApplicationContext(), pwd, counter),"cgs_get_login" ,false,Settings.TIMEOUT_NORMAL);
					}else{
						Logger.e(TAG, "socket服务开启失败");
					}
				}else{
					loginResult = HttpAccessTo.post(HttpAccessTo.get_Login_Params(getApplicationContext(), pwd));
				}
				
				if(!loginResult.equals("")){
					jugdeLogin(isLocal, loginResult);
				}else{
					Logger.e(TAG, "登录失败");
					sendMsg(2,null);
				}
			}
		});
	} 
	
	// 0:成功；14:禁止新设备连接；15:不能访问；16:不能远程； 24：未注册
	private void jugdeLogin(Boolean isLocal,String result){
		// Maps the login status to a code for go(): 25 goes to 407 (set password), 0 to 410 with
		// the raw JSON, 14, 15 and 16 to the 403, 402 and 404 toasts, 17 to 3 (check password),
		// and any other status to 405.
		int status = JsonAllResult.jsonStatus(result);
		switch (status) {
		case 25:
			sendMsg(407, null);
			break;
		case 0:
			sendMsg(410, result);	
			break;
		// Only local gateways send a registration request here; for a remote gateway registResult
		// stays empty and the else branch below handles it.
		case 24:
			String registResult = "";
			if(isLocal){
				registResult = CommonPollTask.doAsynRequest(getApplicationContext(), Values.register_Url(SideslipOneActivity.this),
						"cgs_do_clientregist",false ,Settings.TIMEOUT_NORMAL);
			}	
	        
			// Registration status 25 leads to set password (407), 0 to check password (406), and
			// anything else to check password by code 3.
			if (!registResult.equals("")) {
				int status2 = JsonAllResult.jsonStatus(registResult);
				if (status2 == 25) {
					sendMsg(407, null);
				}else if(status2 == 0){
					sendMsg(406, null);
				}else {
				    sendMsg(3, null);
			    }
			}else{
				// A remote gateway continues as a login with a built-in JSON body whose mqttstatus
				// is 0, so go() takes its disconnected branch. An empty registration result for a
				// local gateway falls back to code 3.
				if(!isLocal){
					sendMsg(410,
							"{\"data\":[{\"level\":1,\"sysname\":\"\",\"autoconnect\":true,\"verflag\":1,\"mastername\":\"\",\"clientname\":\"\",\"mqttstatus\":0}]}");	
				}else{
					Logger.e(TAG, "注册失败,是否本地登录isLocal： "+isLocal);
				    sendMsg(3, null);
				}
			}
			break;
		case 14:
			sendMsg(403, null);
			break;
		case 15:
			sendMsg(402, null);
			break;
		case 16:
			sendMsg(404, null);
			break;
		case 17:
			sendMsg(3, null);
			break;
		default:
			sendMsg(405, null);
			break;
		}
	}
	
	/**
	 * Callable from pool threads; obj is set only when o is non-null.
	 */
	private void sendMsg(int m, Object o){
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		if (o != null) {
			msg.obj = o;
		}
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Every code first resets the busy state: progress bar hidden, list enabled and shown, loading
	 * dialog dismissed. Only then is the code-specific action run.
	 */
	private void go(int m, Object o){
		mAutoBar.setVisibility(View.INVISIBLE);
		mGwyListView.setEnabled(true);
		mGwyListView.setVisibility(View.VISIBLE);
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		
		switch (m) {
		case 1:
			try {
				@SuppressWarnings("unchecked")
				List<GatewayListResult> list = (List<GatewayListResult>) o;
				// Replaces the list and adapter and rebinds the click listener to the new list, so
				// tap positions index into the list that is now shown.
				if(list != null){
					gatewayListResults = list;
                    adapter = new GatewayAdapter(this, gatewayListResults);
                    mGwyListView.setAdapter(adapter);   
                    setListviewListener(gatewayListResults);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Code 2 only logs; it exists for the UI reset at the top of go().
			Logger.i(TAG, "111111111111111111111");
			break;
		case 3:
			// Codes 3 and 406 both open CheckPasswordActivity without finishing this screen.
			startActivity(CheckPasswordActivity.class,null,false);
			break;
		case 406:
			startActivity(CheckPasswordActivity.class,null,false);
			break;
		case 403:
			Toast.makeText(getApplicationContext(),
					"此网关不允许新设备连接",
					Toast.LENGTH_SHORT).show();
			break;
		case 404:
			Toast.makeText(getApplicationContext(),
					"此网关不允许您远程访问",
					Toast.LENGTH_SHORT).show();
			break;
		case 402:
			Toast.makeText(getApplicationContext(),
					"此网关不允许您访问",
					Toast.LENGTH_SHORT).show();
			break;
		case 410:
			String loginStr = (String) o;
			
			if (loginStr != null && !loginStr.equals("")) {
				LoginResult loResult = JsonAllResult.jsonLogin(loginStr);
				
				if (loResult != null) {
					// With mqttstatus 0 the tapped entry is marked status 1. Later taps on it then
					// show the same disconnected toast instead of starting a login.
					if(loResult.getMqttstatus() == 0){
						if(gatewayListResults != null && gatewayListResults.size() > 0){
							gatewayListResults.get(index).setStatus(1);
							adapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(),
										"MOGO盒子已断开连接，请检查MOGO盒子电源或网络是否正常。", 
										Toast.LENGTH_SHORT).show();
								}
					}else{
						//正常登录
	
						ZHPrefsUtil.getInstance().putBoolean("IsAllow", loResult.isAutoConnect());
						ZHPrefsUtil.getInstance().putInt("Level", loResult.getClientLevel());
						ZHPrefsUtil.getInstance().putString("GatewayName", loResult.getGatewayName());
	                    ZHPrefsUtil.getInstance().putInt("verflag", loResult.getVerflag());
	                    ZHPrefsUtil.getInstance().putString("MasterName", loResult.getMastername());
	                    ZHPrefsUtil.getInstance().putString("ClientName", loResult.getClientname());					
	                    // isIn is true, so this list screen finishes once the main screen opens,
	                    // after the preferences above have been stored for it.
	                    startActivity(MaininterfaceOneActivity.class,null,true);	
					}
				}else {
					Toast.makeText(getApplicationContext(),
							"服务器数据错误,请重新连接",
							Toast.LENGTH_SHORT).show();
				}
				
			}
			
			break;
		case 405:
			Toast.makeText(getApplicationContext(),
					"登录错误,请重新连接.",
					Toast.LENGTH_SHORT).show();
			break;
		case 407:
			startActivity(SetPasswordActivity.class,null,false);	
			break;
		case 409:
			// Code 409 is sent for gateways whose rawflag is rawdev or wifidown and opens the
			// setup screen instead of logging in.
			startActivity(InitSetupActivity.class, null, false);
			break;
		case 408:
			VersionResult vResult = (VersionResult) o;
			// The update dialog appears only when HelpUtil reports the downloaded version as
			// newer.
			if (vResult != null && HelpUtil.hasNewVersion(instance, vResult)) {
				Logger.i(TAG, "update_url:"+vResult.getUrl());
				DialogUtils.updateDialog(this, vResult);
			}
			break;
		default:
			break;
		}
	}
	
	private void setListviewListener(final List<GatewayListResult> gList){
		mGwyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A tap is ignored, apart from a base network-error message, while the device is
				// offline.
				if (!ZHAppUtil.isOnline(SideslipOneActivity.this)) {
					ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				}else{
					index = position;
					GatewayListResult gResult = gList.get(position);
					// Status 1 marks a gateway shown as disconnected, either from the list data or
					// set by the 410 branch of go().
					if (gResult.getStatus() == 1) {
						Toast.makeText(getApplicationContext(),
								"MOGO盒子已断开连接，请检查MOGO盒子电源或网络是否正常。", 
								Toast.LENGTH_SHORT).show();
					}else{
						// Stops the auto-scan so the list is not reloaded while a login is
						// running; onResume restarts it because timer is then null and counter 0.
						if (timer != null) {
							counter = 0;
							timer.cancel();
							timer = null;
						}
						showLoginDialog();
						boolean isLocal = gResult.isLocal();
						String gatewayid = gResult.getGatewayID();
						String gatewayname = gResult.getGatewayName();
						String gatewayip = gResult.getGatewayIP();
						ZHPrefsUtil.getInstance().putString("GatewayID", gatewayid);
						ZHPrefsUtil.getInstance().putString("GatewayName", gatewayname);
						ZHPrefsUtil.getInstance().putBoolean("IsLocal", isLocal);
						if (isLocal) {
							ZHPrefsUtil.getInstance().putString("SocketIP", gatewayip);
						}
						Logger.i(TAG, "socket connect ip： "+gatewayip);
						Logger.i(TAG, "socket connect islocal： "+isLocal);
						// IsLocal was just written, so this reads the tapped gateway's flag. The
						// socket service is stopped for a local gateway and the push service for a
						// remote one.
						if (ZHPrefsUtil.getInstance().getBoolean("IsLocal", false)) {
							SocketService.actionStop(getApplicationContext());
						}else {
							PushService.actionStop(getApplicationContext());
						}
						mZhApplication.cleanAllData();
						// A rawflag of rawdev or wifidown routes to setup (409); a null or any
						// other rawflag starts the login.
						if (gResult.getRawflag() != null && gResult.getRawflag().equals("rawdev")) {
							sendMsg(409, null);
						}else if (gResult.getRawflag() != null && gResult.getRawflag().equals("wifidown")) {
                            sendMsg(409, null);
						}else {
							openLoginPool(isLocal,gatewayid);
						}
					}	
				}		
			}
		});		
	}
	
	
	private void setListener(){
		mTitleIcon.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// In re-login mode the icon acts as back; otherwise it opens or closes the side
				// menu.
				if (isAgainLogin) {
					finish();
				}else {
					menus.toggle();
				}
				
			}
		});
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Shows the blocking dialog, starts a scan that ends with a gateway request
				// posting messages 1 and 2, and clears the shared scan list.
				showLoginDialog();
				scan();
				ZHApplication.getInstance().scanList.clear();
			}
		});
	}
	
	/**
	 * Runs the blocking scan and then openGatewayPool(true) on a pool thread, so message 2
	 * dismisses the dialog after the scan even if no list comes back.
	 */
	private void scan(){
		ThreadPool.execute(new Runnable() {
			
			public void run() {
				StartScanTask.scan(getApplicationContext());
				openGatewayPool(true);
			}
		});
	}
	
	/**
	 * Creates a new non-cancellable dialog on each call; only the latest one is kept in
	 * loginDialog for go() to dismiss.
	 */
	private void showLoginDialog(){
		loginDialog = new LoadingDialog(this);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	
	/**
	 * Finishes MaininterfaceOneActivity first when its instance is set and alive, opens c with the
	 * optional extras, and finishes this screen only when isIn is true.
	 */
	private void startActivity(Class<?> c, Bundle bundle, boolean isIn){
		if(MaininterfaceOneActivity.instance != null){
       	    if(MaininterfaceOneActivity.instance.isAlive)	{
       		    MaininterfaceOneActivity.instance.finish();
       	    }
        }
		Intent intent = new Intent(this, c);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (isIn) {
			finish();
		}
	}

	/**
	 * Schedules a rescan every 15000 ms, the first one 15000 ms after start. Each tick switches to
	 * the UI thread, shows the progress bar, disables the list until go() enables it again, and
	 * starts scan().
	 */
	private void autoFifteenSecondScan(){
		counter = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						counter++;
						mAutoBar.setVisibility(View.VISIBLE);
						mGwyListView.setEnabled(false);
						scan();
						ZHApplication.getInstance().scanList.clear();
						// The timer cancels itself only when the tick count reaches 15000; onPause
						// and a gateway tap also cancel it.
						if(counter == 15000){
							timer.cancel();
							counter = 0;
						}
					}
				});
			}
		}, 15000, 15000);
	}
	
	protected void onResume() {
		super.onResume();
		// Starts the auto-scan only when none is running; onPause and a tap both clear timer and
		// counter, so each resume starts a fresh schedule.
		if(timer == null && counter == 0){
			autoFifteenSecondScan();
		}
	};

	protected void onPause() {
		super.onPause();
		if (timer != null) {
			counter = 0;
			timer.cancel();
			timer = null;
		}
	};
    
	 @Override
     public void onBackPressed() {
       // In re-login mode back simply finishes this screen; otherwise the double-press exit
       // applies.
       if (isAgainLogin) {
              finish();
		  }else {
			  exit();
		  }
	 }
	 
	  /**
	   * Needs two presses within INTERVAL: the first shows a toast and records the time, and the
	   * second finishes this screen and calls ZHApplication.exit().
	   */
	  private void exit() {
		  if ((System.currentTimeMillis() - mExitTime) > INTERVAL)
		     {
		        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		        mExitTime = System.currentTimeMillis();
		     }  else  {
		         finish();
		         ZHApplication.getInstance().exit();
		     }
		 }
}
