/*
 * Shows details about the connected gateway and the current user, and offers a logout that clears
 * the stored local password and then opens SideslipOneActivity. onCreate binds the views and fills
 * the user name, rank and device ID from preferences. It then starts a background request for the
 * gateway details. Pool threads never touch views: they post results through sendMsg to mHandler.
 * mHandler was built on the main thread, so it updates the views there, writing the six gateway
 * fields on message 1 and opening SideslipOneActivity on message 9. The static instance field
 * serves as the Context for every dialog built here.
 */
package com.PridaTor.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.GatewayInfoResult;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.DialogUtils;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;

public class GatewayInfoActivity extends ZHActivity
{
	/**
	 * Assigned in onCreate and read by the click listeners and dialogs as their Context; it holds
	 * the most recently created instance.
	 */
	public static GatewayInfoActivity instance;
	public static String TAG = GatewayInfoActivity.class.getSimpleName();
	private RelativeLayout titleLayout;
	private LinearLayout backLayout;
	
	private TextView ssidTx;
	private TextView nameTx;
	private TextView ipTx;
	private TextView macTx;
	private TextView verTx;
	private TextView dateTx;
	
	private TextView updateContent;
	private ImageView updateBgImg;
	private RelativeLayout updateLayout;
	
	private LoadingDialog loginDialog;
	
	private ImageView unconnectIv;
	private ImageView connectIv;
	private TextView connectTitleTx;
	private RelativeLayout unconnectLayout;
	private RelativeLayout connectLayout;
	
	private String masterName;
	public Button exitBtn;
	
	
	public TextView ID;
	public TextView name;
	public TextView rank;
	
	GatewayInfoResult infoResult;
	private NumberProgressBar npb;
	private Dialog downDialog;
	private Timer downtimer;
	private Timer updatetimer;
	private UpdateResult upResult = null;
	
	private static final int CONNECT_CLOSE = 0;
	private static final int CONNECT_OPEN = 1;
	/**
	 * Values of the stored "Level" preference, mapped to rank labels in initViews; any other
	 * value, including the default -1, leaves the rank text as the layout set it.
	 */
	private static final int LEVEL_MATER = 0;
	private static final int LEVEL_FAMILY = 1;
	private static final int LEVEL_USER = 2;
	private static final int LEVEL_BLACK = 3;
	/**
	 * connectStatus decides which connect layout reacts to a click; currentConnectStatus records
	 * the target state connectDialog was opened for.
	 */
	private int connectStatus = CONNECT_OPEN;
	private int currentConnectStatus = CONNECT_OPEN;
	private int down_counter = 0;
	private int update_counter = 0;
	private boolean isUpdateStart = false;
	public static Dialog learn2SendDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Set before initViews() runs, because the click listeners built there inflate and show
		// dialogs through this field.
		instance = this;
		setContentView(R.layout.dialog_get_gatewayinfo);
		// Views must be looked up before initViews() calls setText and setOnClickListener on them.
		findViewById();
		initViews();
		openGetGatewayinfo(this);
	}
	
	/**
	 * Safe to call from pool threads: handling happens on mHandler's thread, not the caller's; obj
	 * is assigned only when non-null, so a null leaves the obtained message's obj untouched.
	 */
	private void sendMsg(int what, Object obj){
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if(obj != null){
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}
	
	
	

	public void initViews(){
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The stored value is applied with setBackgroundResource, so it must be a resource id such
		// as the green theme color default, not a raw color value.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		titleLayout.setBackgroundResource(titleBg);
		
		exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LayoutInflater factory = LayoutInflater.from(instance); 
				final View textEntryViewd = factory.inflate(R.layout.dialog_center_tx, null);
				TextView exitTx = (TextView)textEntryViewd.findViewById(R.id.dialog_center_tx);
				exitTx.setText(getResources().getString(R.string.exit_content_tx));
				EditText hiddenEdit = (EditText)textEntryViewd.findViewById(R.id.editext_textd);
				hiddenEdit.setText("注销");
				Dialog exitDialog = new AlertDialog.Builder(instance)
				.setView(textEntryViewd)
				.setPositiveButton("注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						// Clear the stored local password for this gateway, then log in again
						String gatewayId = ZHPrefsUtil.getInstance().getString("GatewayID", "");
						ZHPrefsUtil.getInstance().putString("LocalPwd"+gatewayId, "");  
						againLogin();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create();
				exitDialog.setCancelable(true);
				exitDialog.setCanceledOnTouchOutside(true);
				exitDialog.show();

				
			}
		});
		
		
		// Name fallback runs MasterName, then ClientName, then a default label; a value that is
		// blank after trimming or equals "null" or "(null)" counts as missing, so MasterName
		// "(null)" with ClientName "abc" shows "abc".
		masterName = ZHPrefsUtil.getInstance().getString("MasterName", "");
		if(masterName.trim().equals("") || masterName.equals("(null)") || masterName.equals("null"))
			masterName = ZHPrefsUtil.getInstance().getString("ClientName", "");
		if(masterName.trim().equals("") || masterName.equals("(null)") || masterName.equals("null"))
			masterName = "用户";
		name.setText(masterName);
		
			
		int myLevel = ZHPrefsUtil.getInstance().getInt("Level", -1);
		switch(myLevel)
		{
			case LEVEL_MATER:
				rank.setText("主人");
				break;
			case LEVEL_FAMILY:
				rank.setText("家人");
				break;
			case LEVEL_USER:
				rank.setText("客人");
				break;
			case LEVEL_BLACK:
				rank.setText("黑名单");
				break;
		
		}
		
		// Shows this phone's identifier from ZHAppUtil, not a value reported by the gateway.
		ID.setText(ZHAppUtil.getDeviceID(this));
		
		
		@SuppressWarnings("unused")
		Handler handler = new Handler()
		{
			
		};
		
	}
	
	/**
	 * Runs on a pool thread: empties the shared scan list, starts a new scan with the application
	 * context so it does not hold this activity, and posts message 9 only after StartScanTask.scan
	 * returns, so the switch to SideslipOneActivity follows the scan call.
	 */
	private void againLogin()
	{
		ThreadPool.execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				ZHApplication.getInstance().scanList.clear();
				StartScanTask.scan(getApplicationContext());
				sendMsg(9, null);
			}
		});
	}
	
	
	/**
	 * Each cast must match the view type in dialog_get_gatewayinfo; a mismatch throws
	 * ClassCastException during onCreate.
	 */
	private void findViewById()
	{
		backLayout = (LinearLayout) findViewById(R.id.gatewayinfo_back);
		titleLayout = (RelativeLayout) findViewById(R.id.gatewayinfo_title_background);
		ssidTx = (TextView) findViewById(R.id.gatewayinfo_net_ssid_tx);
		nameTx = (TextView) findViewById(R.id.gatewayinfo_net_name_tx);
		ipTx = (TextView) findViewById(R.id.gatewayinfo_net_ip_tx);
		macTx = (TextView) findViewById(R.id.gatewayinfo_sys_mac_tx);
		verTx = (TextView) findViewById(R.id.gatewayinfo_sys_version_tx);
		dateTx = (TextView) findViewById(R.id.gatewayinfo_sys_date_tx);
		updateLayout = (RelativeLayout) findViewById(R.id.gatewayinfo_update);
		exitBtn = (Button) findViewById(R.id.userinfo_exit_btns);
		
		name = (TextView) findViewById(R.id.gatewayinfo_sys_name_tx);
		rank = (TextView) findViewById(R.id.gatewayinfo_sys_rank_tx);
		ID = (TextView) findViewById(R.id.gatewayinfo_sys_ID_tx);
		
	}
	
	@SuppressWarnings("unused")
	private void init()
	{
		openGetGatewayinfo(this);
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		updateBgImg.setImageResource(themeColor);
		titleLayout.setBackgroundResource(themeColor);
	}

	/**
	 * Back goes through onBackPressed so the slide animation runs; each connect layout reacts only
	 * when the status is the opposite of what it would set, the unconnect layout while connections
	 * are open and the connect layout while closed.
	 */
	private void setListener()
	{
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		unconnectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(connectStatus == CONNECT_OPEN){
					connectDialog(false);
				}
			}
		});
		connectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(connectStatus == CONNECT_CLOSE){
					connectDialog(true);
				}
			}
		});
	}
	
	/**
	 * The loading dialog cannot be cancelled by the user; mHandler dismisses it on any message, so
	 * it stays up until a background result is posted.
	 */
	private void showLoginDialog()
	{
		loginDialog=new LoadingDialog(instance);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	
	/**
	 * Chooses the prompt and records the target state in currentConnectStatus before showing; both
	 * buttons only dismiss the dialog, so connectStatus itself is not changed here.
	 */
	private void connectDialog(boolean isAllowConnect){
		String connectTip = "";
		if(isAllowConnect){
			connectTip = "MOGO盒子将允许新的客户端连接，是否确认修改？";
			currentConnectStatus = CONNECT_OPEN;
		}else{
			connectTip = "MOGO盒子将禁止新的客户端连接，是否确认修改？";
			currentConnectStatus = CONNECT_CLOSE;
		}
		 LayoutInflater factory = LayoutInflater.from(instance); 
			View textEntryViewCo = factory.inflate(R.layout.dialog_center_tx, null);
			TextView tipTx = (TextView)textEntryViewCo.findViewById(R.id.dialog_center_tx);
			EditText hiddenEdit = (EditText)textEntryViewCo.findViewById(R.id.editext_textd);
			hiddenEdit.setText("更改连接设置");
	        tipTx.setText(connectTip);
	        DialogUtils.showAlert(
					instance, 
					true, 
					"", 
					textEntryViewCo, 
					"确定", 
					"取消", 
					new DialogInterface.OnClickListener() 
					{
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) 
			    		{
			    			dialog.dismiss();
			    		}
			    	}, 			 
			    	new DialogInterface.OnClickListener() 
			    	{
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) 
			    		{
			    			dialog.dismiss();
			    		}
			    	}
			);
	}
	
	/**
	 * The local path calls CommonPollTask with a 60000 timeout argument, the remote path posts
	 * parameters built from ctx; a null or empty response, a failed parse, or an exception on the
	 * local path (leaving updateResult empty) sends no message, so the fields keep their layout
	 * text.
	 */
	private void openGetGatewayinfo(final Context ctx)
	{
		ThreadPool.execute(new Runnable() 
		{
		@Override
		public void run() 
		{
			GatewayInfoResult gatewayInfoResult;
			boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
			String updateResult ="";
			// Query the gateway directly on the local network, otherwise through the server
			if(isLocal)
			{
				try {
					updateResult = CommonPollTask.doAsynRequest(
							GatewayInfoActivity.this, 
							Values.doGetGatewayinfo_Url(ctx), 
							"cgs_get_gatewayinfo", false, 60000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				updateResult = HttpAccessTo.post(HttpAccessTo.get_Gatewayinfo_Params(ctx));
			}
				
			if(updateResult != null && !updateResult.equals(""))
			{
				gatewayInfoResult = JsonAllResult.jsonGatewayInfo(updateResult);
				if(gatewayInfoResult != null)
				{
					sendMsg(1, gatewayInfoResult);
				}
			}
		}
		});
	}
	
	// 1: show gateway info, 9: return to the login screen
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes an open loading dialog before the switch, whatever its code.
			if (null != loginDialog && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
			switch (msg.what) {
				case 9:
					Intent intent = null;
					// Any exception while starting SideslipOneActivity is swallowed, and finish is
					// then skipped, so this screen stays open.
					try {
						intent = new Intent(instance, SideslipOneActivity.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
					}
					break;
				case 1:
					try {
						// msg.obj is the parsed result posted by openGetGatewayinfo; note that
						// getMogossid fills the SSID field and getSsid fills the name field.
						GatewayInfoResult info = (GatewayInfoResult)msg.obj; 
						if(info != null){
							ssidTx.setText(info.getMogossid());
							System.out.println("delldelldelldelldell"+info.getMogossid());
							nameTx.setText(info.getSsid());
							System.out.println("delldelldelldelldell"+info.getSsid());
							ipTx.setText(info.getIp());
							System.out.println("delldelldelldelldell"+info.getIp());
							macTx.setText(info.getMac());
							System.out.println("delldelldelldelldell"+info.getMac());
							verTx.setText(info.getVer());
							System.out.println("delldelldelldelldell"+info.getVer());
							dateTx.setText(info.getDate());
							System.out.println("delldelldelldelldell"+info.getDate());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
        if(downtimer != null)
		downtimer.cancel();
        if(updatetimer != null)
		updatetimer.cancel();
    }
}
