/*
 * Lets the user toggle between relay mode and the other mode, then on confirm sends the Wi-Fi name
 * and password from the starting intent, the mode and a gateway IP through WiFiListTask on a pool
 * thread, and opens ProgresBarActivity right away. When the request returns, the worker posts
 * message 2 through mHandler, and go then starts a pool task that sleeps 80 seconds and posts
 * again. isRelay and wifiMode are written on one thread and read on another: the click handlers
 * run on the UI thread, the request on the pool. waitDialog runs a timer-driven progress bar that
 * clears a stored password and restarts SideslipOneActivity when it reaches 100.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.PridaTor.android.ProgresBarActivity;
import com.PridaTor.android.R;
import com.PridaTor.android.result.WiFiResult;
import com.PridaTor.android.task.WiFiListTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.LogRecord;

public class WiteActivity extends Activity {

	public RelativeLayout title;
	public LinearLayout black;
	public Button left_btn;
	public Button right_btn;
	public ImageView left_img;
	public ImageView right_img;
	public TextView left_text;
	public TextView right_text;
	public Button wifi_ok;
	public Button help;
	public LinearLayout linerererere;
	public String wifi_name;
	public String password;
	private Dialog waitDialog;
	public static RelayActivity instance;

	public String wifiMode;
	/**
	 * When the request is sent, true gives mode "1" and false gives "0"; the toggle buttons write
	 * it and the pool thread reads it.
	 */
	public boolean isRelay = true;
	/**
	 * Tracks isRelay as a number: 0 after left_btn or at start, 1 after right_btn.
	 */
	public int wifi = 0;

	/**
	 * Built on the UI thread, so it dispatches on the main looper; every message's what and obj go
	 * to go, which is how pool threads report back.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			go(msg.what, msg.obj);
		};
	};
	
	java.util.logging.Handler mHandler_S = new java.util.logging.Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 9:

				Intent inten = new Intent(WiteActivity.this,SideslipOneActivity.class);
				startActivity(inten);
				finish();
				
				break;
			default:
				break;
			}
		}

		// close, flush and publish are the abstract methods of a logging Handler, and here they do
		// nothing.
		@Override
		public void close() {
		}

		@Override
		public void flush() {
		}

		@Override
		public void publish(LogRecord arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wite);

		// Reset on each create so relay mode is the default choice.
		isRelay = true;
		findViewById();
		onclick();

		// wifi_name and password stay null if the starting intent lacks them, and are sent as they
		// are.
		Intent intent = getIntent();
		wifi_name = intent.getStringExtra("wifi_name");
		password = intent.getStringExtra("password");
	}

	public void findViewById() {
		title = (RelativeLayout) findViewById(R.id.onelamp_title_backgrounds_relay_title2);
		int mDefaultTextColor = ZHPrefsUtil.getInstance().getInt(
				"DefaultTextColor", R.color.theme_color_green);
		title.setBackgroundResource(mDefaultTextColor);
		black = (LinearLayout) findViewById(R.id.lampone_back_Relay2_type);
		left_btn = (Button) findViewById(R.id.left_btn2);
		right_btn = (Button) findViewById(R.id.right_btn2);
		left_img = (ImageView) findViewById(R.id.left_background2);
		right_img = (ImageView) findViewById(R.id.right_background2);
		left_text = (TextView) findViewById(R.id.text_one2);
		right_text = (TextView) findViewById(R.id.text_two2);
		wifi_ok = (Button) findViewById(R.id.wifi_ok2);
		help = (Button) findViewById(R.id.rightbtn2);
		linerererere = (LinearLayout) findViewById(R.id.linerererere);
	}

	public void onclick() {
		wifi_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWiFiPwdPools("", "");

				// The progress screen opens at once, without waiting for the pool-thread request.
				Intent intent = new Intent();
				intent.setClass(WiteActivity.this, ProgresBarActivity.class);
				startActivity(intent);
			}
		});
		black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WiteActivity.this.finish();
			}
		});
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WiteActivity.this, WIFIHELPActivity.class);
				startActivity(intent);
			}
		});
		// Tapping left shows the right-hand controls, hides the left-hand ones and selects relay;
		// right_btn below does the mirror image and selects the other mode.
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				right_img.setVisibility(View.VISIBLE);
				right_btn.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.VISIBLE);
				left_btn.setVisibility(View.GONE);
				left_img.setVisibility(View.GONE);
				left_text.setVisibility(View.GONE);
				isRelay = true;
				wifi = 0;
			}
		});
		// Runs during setup, not on a tap, so relay stays selected until right_btn is tapped.
		isRelay = true;
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				left_btn.setVisibility(View.VISIBLE);
				left_img.setVisibility(View.VISIBLE);
				left_text.setVisibility(View.VISIBLE);
				right_img.setVisibility(View.GONE);
				right_btn.setVisibility(View.GONE);
				right_text.setVisibility(View.GONE);
				isRelay = false;
				wifi = 1;
			}
		});
	}

	/**
	 * The mode string is chosen on the worker thread from isRelay at the time the task runs, not at
	 * the time of the tap.
	 */
	private void openWiFiPwdPools(final String wifiname, final String wifipwd) {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				if (isRelay) {
					wifiMode = "1";
				}
				if (!isRelay) {
					wifiMode = "0";
				}
				// initWiFiIP runs here on the pool thread just before the request, so it uses the
				// extra or network address present at that moment.
				WiFiListTask.doPwdRequest(WiteActivity.this, wifi_name,
						password, wifiMode, initWiFiIP(WiteActivity.this));
				System.out.println("StringE" + wifiMode);

				
				// Message 2 has no payload; go handles it on the UI thread after the request has
				// returned.
				sendMsg(2, null);
			}
		});
	}

	// 发送消息
	private void sendMsg(int mMsg, List<WiFiResult> mFiResults) {
		// obtainMessage takes a Message bound to mHandler; obj stays null when no list is given.
		Message msg = mHandler.obtainMessage();
		msg.what = mMsg;
		if (mFiResults != null) {
			msg.obj = mFiResults;
		}
		mHandler.sendMessage(msg);
	}

	// 处理消息
	private void go(int m, Object o) {
		// what values other than 2 and 9 match no case and do nothing.
		switch (m) {

		case 2:

			 openWaitPool();
			 
			break;

		case 9:

			Intent intent = new Intent(instance,SideslipOneActivity.class);
			
			startActivity(intent);
			finish();

			break;

		}
	}

	private void openWaitPool() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 80 * 1000 = 80,000 ms, slept on a pool thread so the UI stays responsive; if
					// interrupted, the trace is printed and the message is posted at once.
					Thread.sleep(80 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				sendMsg(302, null);
			}
		});
	}

	/**
	 * Counts the timer ticks in waitDialog; reaching 100 ends the wait.
	 */
	private int counter = 0;
	private Timer timer;

	private void waitDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_dialogwait, null);
		final NumberProgressBar npb = (NumberProgressBar) view
				.findViewById(R.id.dialog_initwait_probar);
		/* 标题 */
		TextView titleView = (TextView) view
				.findViewById(R.id.dialog_initwait_tx_title);
		/* 内容 */
		final TextView content = (TextView) view
				.findViewById(R.id.dialog_initwait_tx_content);
		content.setText(getResources().getString(
				R.string.Mogo_setup_initwait_tx_content));
		// Not cancelable, so the back key does not dismiss it.
		waitDialog = new AlertDialog.Builder(this).setView(view).create();
		waitDialog.setCancelable(false);
		waitDialog.show();
		counter = 0;

		EditText editext = (EditText) view.findViewById(R.id.editext);
		editext.setText("网络配置中");
		timer = new Timer();
		// The first tick comes after 1000 ms and then one every 800 ms, so 100 ticks take 1000 +
		// 99 × 800 = 80,200 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread; runOnUiThread moves the progress and
				// counter updates to the UI thread, so counter is only changed there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						npb.incrementProgressBy(1);
						counter += 1;
						if (counter == 100) {
							// Cancelling stops further ticks, so the code below runs once per
							// dialog.
							timer.cancel();
							counter = 0;

							// The key is "LocalPwd" plus the saved gateway id, which is empty if
							// no id was saved.
							String mGyId = ZHPrefsUtil.getInstance().getString(
									"GatewayID", "");
							ZHPrefsUtil.getInstance().putString(
									"LocalPwd" + mGyId, "");
							againLogin();
						}
					}
				});
			}
		}, 1000, 800);
	}

	/**
	 * Both the activity start and finish are called from a pool thread rather than the UI thread.
	 */
	private void againLogin() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				Intent inten = new Intent(WiteActivity.this,SideslipOneActivity.class);
				startActivity(inten);
				finish();

			}
		});
	}

	/**
	 * 判断是否是初始化WiFi
	 */
	private boolean isAPWiFi(Context ctx) {
		return HelpUtil.isFixedWiFi(ctx);
	}

	/**
	 * 初始化网关IP
	 */
	private String initWiFiIP(Context ctx) {
		String s = "";

		try {
			String extraIp = getIntent().getStringExtra("extra");
			System.out.println("maxmaxmaxmaxmaxmax" + extraIp);

			String[] dataArray = ZHAppUtil.getNetWorkIP(ctx).split("\\.");
			if (extraIp != null && !"".equals(extraIp)) {
				s = extraIp;
			} else {
				s = String.valueOf(dataArray[0]) + "." + dataArray[1] + "."
						+ dataArray[2] + "." + "254";
			}

		} catch (Exception e) {
		}
		return s;
	}

}
