/*
 * Shows the user's name, role level and device id, lets the name be edited in another screen, and
 * offers a logout. init reads everything from preferences; the name row starts NameEditActivity,
 * and onActivityResult takes back the new name. Logout blanks the cached password for the current
 * gateway, shows a blocking loading dialog, and on the thread pool clears the scan list and runs a
 * WiFi scan. It then sends message 9, whose handler on the UI thread dismisses the dialog, opens
 * SideslipOneActivity and finishes this screen.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;

/**
 * 用户信息
 */
public class UserInfoActivity extends ZHActivity{
	public static String TAG =  UserInfoActivity.class.getSimpleName();
	public static UserInfoActivity instance = null;
	
	
	private TextView nameTx;				//名字
	private TextView levelTx;               //等级
	private TextView idTx;                 //id
	private LinearLayout backLayout;		//返回按钮
	private RelativeLayout titleLayout;    //标题栏
	private RelativeLayout nameLayout;
	
	private String masterName;
	
	/**
	 * Values stored under the "Level" preference key; init maps each one to a label.
	 */
	private final static int LEVEL_MATER = 0x00;		//主人
	private final static int LEVEL_FAMILY = 0x01;		//家人
	private final static int LEVEL_USER = 0x02;			//用户
	private final static int LEVEL_BLACK = 0x03;		//黑名单
	
	private Button exitBtn;
	
	private LoadingDialog loginDialog ; // 加载对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		instance = this;
		setContentView(R.layout.userinfo_activity);

		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		// 返回按钮
		backLayout = (LinearLayout) findViewById(R.id.userinfo_back);
		// 标题栏
		titleLayout = (RelativeLayout) findViewById(R.id.userinfo_title_background);
		nameLayout = (RelativeLayout) findViewById(R.id.userinfo_name_layout);
		nameTx = (TextView) findViewById(R.id.userinfo_name_tx);
		levelTx= (TextView) findViewById(R.id.userinfo_level_tx);
		idTx = (TextView) findViewById(R.id.userinfo_id_tx);
		exitBtn = (Button) findViewById(R.id.userinfo_exit_btn);
	}
	
	

	private void init() {
		// This is the same colour resource id the theme screen saves, so the title bar follows the
		// chosen theme.
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		titleLayout.setBackgroundResource(themeColor); // 设置顶部颜色

		// 用户名
		masterName = ZHPrefsUtil.getInstance().getString("MasterName", "");
		// Blank text and the literal strings "null" and "(null)" all count as no name. In that
		// case ClientName is tried next, and the fixed label below is the last fallback.
		if(masterName.trim().equals("")||masterName.equals("(null)")||masterName.equals("null")){
			masterName = ZHPrefsUtil.getInstance().getString("ClientName", "");
		}
		if(masterName.trim().equals("")||masterName.equals("(null)")||masterName.equals("null")){
			masterName = "用户";
		}
		nameTx.setText(masterName);
		// -1 stands for a missing level; it and any value outside 0 to 3 fall to default and leave
		// the label as the layout defines it.
		int myLevel = ZHPrefsUtil.getInstance().getInt("Level",-1);
		switch (myLevel) {
		case LEVEL_MATER:
			levelTx.setText("主人");
			break;
		case LEVEL_FAMILY:
			levelTx.setText("家人");
		    break;
		case LEVEL_USER:
			levelTx.setText("客人");
		    break;
		case LEVEL_BLACK:
			levelTx.setText("黑名单");
		    break;

		default:
			break;
		}
		
		idTx.setText(ZHAppUtil.getDeviceID(this));
	}

	private void setListener() {
		// 返回
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//姓名
		nameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current name is passed so the editor can start from it; onActivityResult
				// does not check request code 0.
				Intent intent = new Intent(UserInfoActivity.this,NameEditActivity.class);
				intent.putExtra("UserName", masterName);
				startActivityForResult(intent, 0);
			}
		});

		// 退出
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象  
					View viewEx = LayoutInflater.from(UserInfoActivity.instance).inflate(  
					        R.layout.dialog_center_tx, null);  
					// 再次 通过这个View对象，去寻找里面的控件  
					TextView exitTx = (TextView) viewEx.findViewById(R.id.dialog_center_tx);  
					 exitTx.setText(getResources().getString(R.string.exit_content_tx));
					
					 // The dialog's edit field is prefilled with the logout word, and its text is
					 // not read back anywhere here.
					 final EditText editTx = (EditText) viewEx.findViewById(R.id.editext_textd);  
					 editTx.setText("注销");
					
					// Uses the static instance as context, which onCreate set to this activity
					// before any click can arrive.
					final Dialog exitDialog = new AlertDialog.Builder(UserInfoActivity.instance)
					.setView(viewEx)
					.setPositiveButton("注销", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
								String gatewayId = ZHPrefsUtil.getInstance().getString("GatewayID","");
								// The password key is suffixed with the gateway id, so only the
								// current gateway's cached entry is blanked.
								ZHPrefsUtil.getInstance().putString("LocalPwd"+gatewayId,"");// 清除密码缓存

							againLogin();  // 再次重新登录
								
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
					
					exitDialog.setCancelable(true);
					exitDialog.setCanceledOnTouchOutside(true);
					
					
					exitDialog.show();
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// The dialog is dismissed for every message, so the loading dialog from againLogin
			// closes even when what is not 9.
			if (loginDialog != null) {
				loginDialog.dismiss();		// 取消
			}
			
			switch (msg.what) {
			case 9:		// 扫描成功
					// 直接跳入首页
					Intent intent = new Intent(instance,SideslipOneActivity.class);
					startActivity(intent);
					// Finishing right after starting the main screen takes this screen off the
					// back stack.
					finish();				// 结束当前页
					
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 发送消息
	 * @param msgtype
	 * @param obj
	 */
	public void sendMsg(int msgtype ,Object obj) {
		// obtainMessage takes a pooled Message already targeted at this handler; obj stays null
		// when none is given.
		Message msg = mHandler.obtainMessage();
		msg.what = msgtype;
		if(obj != null){
		msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the normal result code carries a name. A null extra keeps the old name, both in the
		// field and for the next edit request.
		if(resultCode==Settings.RESULTCODE_NORMAL){
			String newname = data.getStringExtra("UserName");
			if(newname!=null){
				masterName = newname;
				nameTx.setText(newname);
			}
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}
	
	// =============================发送重新登录包======================
		
	private void againLogin(){
	
		// The dialog is shown before the task is queued and cannot be cancelled, so the user waits
		// until the handler dismisses it.
		showLoginDialog();
		
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
					// Runs on a pool thread: the shared scan list is emptied before the scan
					// starts, and message 9 follows once scan returns.
					ZHApplication.getInstance().scanList.clear(); // 清空缓存
					StartScanTask.scan(getApplicationContext()); // 扫描WIFI
					
					sendMsg(9,null);
		            
		}
	});
}
//	 显示登录对话框
		private void showLoginDialog() {

			
			loginDialog = new LoadingDialog(instance);
			loginDialog.setCancelable(false); // 点返回键的时候是否可用
			loginDialog.setCanceledOnTouchOutside(false); // 触摸对话框以外的其他区域是不消失
			
			loginDialog.show();
		}

	
}
