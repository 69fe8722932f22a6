/*
 * Collects the Wi-Fi password for the router named in the "wifiname" extra and hands it to
 * WiteActivity. The confirm button must accept a non-blank password before the next button
 * appears, so the next step always carries the last accepted text. Background helpers post
 * numbered codes through sendMsg to mHandler, and go() turns each code into a toast, a dialog or a
 * jump to another screen. Code 2 clears the shared scan list and starts a UDP scan; when the scan
 * ends, code 302 opens the side menu. waitDialog swaps the form for a timed progress bar.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.CheckPasswordActivity;
import com.PridaTor.android.activity.SetPasswordActivity;
import com.PridaTor.android.result.WiFiResult;
import com.PridaTor.android.task.WiFiListTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.udp.UdpScan;
import com.PridaTor.android.utils.DialogUtils;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetWorkActivity extends Activity {
	public LinearLayout close,bar,Middle;
	public EditText edittext;
	/**
	 * Visibility toggle state. It starts false, so the first tap on openeee applies the hidden
	 * type and the open icon, and only the second tap shows the text.
	 */
	public Boolean bool = false;
	public TextView text2;
	public TextView twotext;
	public Button okdate;
	public LinearLayout oneddd;
	public Button openeee;
	public RelativeLayout cellddd;
	public String Wife_name;
	public Button erll;
	public WiFiResult rFiResult;
	public String wifiPwd;
	public NumberProgressBar npb;
	public Timer timer;
	/**
	 * Ticks counted by the waitDialog timer; it is reset to 0 after 100 so a later run counts from
	 * the start again.
	 */
	public int counter = 0;
	
	
	/**
	 * Created on the main thread, so go() runs on the UI thread even when sendMsg is called from a
	 * ThreadPool task.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_work);
		
		findViews();
		Intent intent= getIntent();
		// When the extra is absent this is null, and the label below then shows the prefix
		// followed by "null".
		Wife_name=intent.getStringExtra("wifiname");
		text2.setText("当前路由器"+Wife_name);
		 setClickListeners();
		 setConfirmListeners(Wife_name);
	}
	
	
public void setClickListeners(){														//点击事件方法
	close.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	
	openeee.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(bool){
				edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				openeee.setBackgroundResource(R.drawable.passworldclose); 
			}else{ 
				edittext.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT); 
				openeee.setBackgroundResource(R.drawable.passworldopen);
			}
			// Flipped only after the type is set, so each tap alternates between the two branches.
			bool = !bool; 
			edittext.postInvalidate(); 
		} 

		
	});
}
public void setConfirmListeners(final String wifiname)					//确定按钮方法
{
	okdate.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			wifiPwd=edittext.getText().toString();//获取密码
			
			// The trim check rejects blank or whitespace-only input such as "   ". wifiPwd keeps
			// the untrimmed text, so "ab " is passed on with its trailing space.
			if (wifiPwd == null || wifiPwd.trim().equals("")) {
				Toast.makeText(NetWorkActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				
			
			} else {
				
				// Swapping confirm for next means erll can only be reached after a non-blank
				// password has been accepted; the password is then shown in clear text with the
				// matching icon.
				okdate.setVisibility(View.GONE);
				erll.setVisibility(View.VISIBLE);
				edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT); 
				openeee.setBackgroundResource(R.drawable.passworldclose);
				twotext.setVisibility(View.VISIBLE);
			}
		}
	});
	erll.setOnClickListener(new View.OnClickListener() {									//下一步按钮也就是erll这个按钮
	
	@Override
	public void onClick(View arg0) {
		Intent intent= new Intent();
		// Extra keys "password", "wifi_name" and "extra" (the box's address) are what
		// WiteActivity reads; wifiPwd holds the text from the last accepted confirm.
		intent.putExtra("password",wifiPwd);
		intent.putExtra("wifi_name", Wife_name);
		intent.putExtra("extra", getIntent().getStringExtra("extra"));
		intent.setClass(NetWorkActivity.this, WiteActivity.class);
		startActivity(intent);
		
			
	}
});
// This replaces the close listener set in setClickListeners(); both only finish the activity.
close.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {													//关闭按钮
		NetWorkActivity.this.finish();
	}
});

}

public void  waitDialog(){
	oneddd.setBackgroundResource(R.drawable.common);										//编辑页面的方法
	Middle.setVisibility(View.GONE);
	text2.setVisibility(View.GONE);
	okdate.setVisibility(View.GONE);
	
	twotext.setText("Mogo盒子正在配置网络中，请耐心等待.....");
	bar.setVisibility(View.VISIBLE);
	// First tick after 1000 ms, then every 800 ms, so the 100th tick comes about 1 + 99 × 0.8 =
	// 80.2 s later. Ticks are posted to the UI thread, which is the only place counter changes.
	timer = new Timer();
	timer.schedule(new TimerTask() {
		
		@Override																			//设置进度条
		public void run() {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					npb.incrementProgressBy(1);
					counter++;
					if (counter == 100) {
						timer.cancel();
						counter = 0;
						
					}

				}
			});

		}
	}, 1000, 800);
	
	
}


public void findViews()	{																//初始化控件
	text2=(TextView)findViewById(R.id.ed);	
	twotext=(TextView)findViewById(R.id.twotext);
	close=(LinearLayout)findViewById(R.id.closess_pass_xml);
	openeee=(Button)findViewById(R.id.openeee);
	edittext=(EditText)findViewById(R.id.edittext);
	okdate=(Button)findViewById(R.id.okdate);
	oneddd=(LinearLayout)findViewById(R.id.oneddd);
	Middle=(LinearLayout)findViewById(R.id.Middle);
	erll=(Button)findViewById(R.id.erll);
	cellddd=(RelativeLayout)findViewById(R.id.cellddd);
	edittext.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	// The stored value is used as a resource id, and the green theme colour is the fallback when
	// none is saved.
	final int titleBg = ZHPrefsUtil.getInstance().getInt(
			"DefaultTextColor", R.color.theme_color_green);
	cellddd.setBackgroundResource(titleBg);
	}





	/**
	 * 清空扫描结果并重新进行UDP扫描
	 */
	private void openWaitPool() {
		ThreadPool.execute(new Runnable() {
			public void run() {
				ZHApplication.getInstance().scanList.clear();
				UdpScan.toDo(NetWorkActivity.this);
				sendMsg(302, null);
			}
		});
	}
	
	/**
	 * Posts code 2 from a pool thread. go() handles it on the UI thread by clearing the scan list
	 * and starting the scan.
	 */
	private void openWiFiPwdPool(final String wifiname,
			final String wifipwd) {
		ThreadPool.execute(new Runnable() {
			public void run() {
				sendMsg(2, null);
			}
		});
	}


	private String initWiFiIP(Context ctx) {
		String gwip = "";
		try {
			String nips[] = ZHAppUtil.getNetWorkIP(ctx).split("\\.");
			gwip = nips[0] + "." + nips[1] + "." + nips[2] + ".254";
		} catch (Exception e) {

		}
		return gwip;
	}
	private void sendMsg(int mMsg, List<WiFiResult> mFiResults) {
		Message msg = mHandler.obtainMessage();
		msg.what = mMsg;
		// obj stays null unless a list is given. go() receives it, but none of its cases read it.
		if (mFiResults != null) {
			msg.obj = mFiResults;

		}
		mHandler.sendMessage(msg);
	}


	private void go(int m, Object o) {
		// Codes not listed do nothing. The toasts and the alert leave this screen open, while 302,
		// 3, 406 and 407 open another screen and finish this one.
		switch (m) {
	
		case 2:
			// The scan list is cleared and WiFiListTask closed here on the UI thread, before the
			// background scan is queued.
			ZHApplication.getInstance().scanList.clear();
			WiFiListTask.close();
			openWaitPool();
			break;
		case 405:
			Toast.makeText(getApplicationContext(), "数据请求超时",
					Toast.LENGTH_SHORT).show();
			break;
		case 404:
			Toast.makeText(getApplicationContext(), "此网关不允许您远程访问",
					Toast.LENGTH_SHORT).show();
			break;

		case 403:
			Toast.makeText(getApplicationContext(), "此网关不允许新设备连接",
					Toast.LENGTH_SHORT).show();
			break;
		case 402:
			Toast.makeText(getApplicationContext(), "此网关不允许您访问",
					Toast.LENGTH_SHORT).show();
			break;
		case 302:
			Intent intent = new Intent(NetWorkActivity.this,SideslipOneActivity.class);
			startActivity(intent);
			finish();
			break;
		case 3:
		// 3 and 406 share one branch, and both go to the password check screen.
		case 406:
			startActivity(CheckPasswordActivity.class, null);
			break;
		case 301:
			DialogUtils
					.showAlert(NetWorkActivity.this, false, "初始化失败,请重新尝试",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			break;
		case 407:
			startActivity(SetPasswordActivity.class, null);
			break;
		}
	}
	

	/**
	 * Overload of startActivity that also finishes this activity, so the target takes its place.
	 * Extras are added only when data is non-null.
	 */
	private void startActivity(Class<?> c, Bundle data) {
		Intent intent = new Intent(NetWorkActivity.this, c);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivity(intent);
		finish();
	}





}
