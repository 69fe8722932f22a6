/*
 * Lets the user pick one of two options with the left and right buttons. On wifi_ok, the choice is
 * sent as mode "1" or "0" through WiFiListTask.doPwdRequest, with an empty name and password, to
 * the gateway from initWiFiIP. A progress timer started in onCreate runs about 90 s, then opens
 * the side-menu screen and finishes this one, whether or not the request was sent; onDestroy stops
 * it. Pool threads report through sendMsg to mHandler, and go() turns code 2 into an 80 s wait
 * that then posts code 302. The back key is swallowed while this screen is shown.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class RelayActivity extends Activity {
	public LinearLayout black;
	public ImageView left_img, right_img;
	public Button help, wifi_ok;
	public Button right_btn, left_btn;
	public TextView right_text, left_text;
	public RelativeLayout title;
	/**
	 * Defaults to the first option, so pressing wifi_ok without choosing sends "1".
	 */
	public boolean isRelay = true;
	private Dialog waitDialog;
	
	public String wifiMode;
	public static RelayActivity instance;
	/**
	 * 0 or 1, mirroring isRelay; only the two option handlers set it.
	 */
	public int wifi = 0;
	public NumberProgressBar dialog_relay_probar;
	private Timer timer;
	/**
	 * Milliseconds openWaitPool sleeps before posting code 302, i.e. 80 s.
	 */
	private static final int WAIT_TIME=80000;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};

	/**
	 * Handles only what value 0X000009, by opening the side-menu screen and finishing; other codes
	 * are ignored.
	 */
	Handler mHandler_S = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0X000009:

				Intent inten = new Intent(RelayActivity.this,
						SideslipOneActivity.class);
				startActivity(inten);
				finish();
				break;
			}

		}
	};

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay);
		isRelay = true;

		findViewById();
		onclick();
		// The progress timer starts as soon as the screen opens, not when wifi_ok is pressed, so
		// its countdown also covers the time spent choosing.
		RelayProbar();
		wifi_moder();
	}

	public void wifi_moder() {
	}

	@SuppressWarnings("static-access")
	public void RelayProbar() {
		// counter is shared with waitDialog; it is reset here so a fresh count of 100 starts.
		counter=0;
		timer = new Timer();
		// First tick after 1000 ms, then every 900 ms. The 100th tick comes about 1 + 99 × 0.9 =
		// 90.1 s later; the timer is then cancelled, counter reset and againLogin called.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// Ticks are moved onto the UI thread, so the bar update and counter change run in
				// turn with the click handlers rather than alongside them.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog_relay_probar.incrementProgressBy(1);

						counter = counter + 1;
						if (counter == 100) {
							timer.cancel();
							counter = 0;
							againLogin();
						}

					}
				});

			}
		}, 1000, 900);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed during the wait does not open the side menu later.
		timer.cancel();
	}

	public void findViewById() {
		title = (RelativeLayout) findViewById(R.id.onelamp_title_backgrounds_relay_title);
		final int titleBg = ZHPrefsUtil.getInstance().getInt(
				"DefaultTextColor", R.color.theme_color_green);
		title.setBackgroundResource(titleBg);
		black = (LinearLayout) findViewById(R.id.lampone_back_Relay);

		left_btn = (Button) findViewById(R.id.left_btn);
		right_btn = (Button) findViewById(R.id.right_btn);
		left_img = (ImageView) findViewById(R.id.left_background);
		right_img = (ImageView) findViewById(R.id.right_background);
		left_text = (TextView) findViewById(R.id.text_one);
		right_text = (TextView) findViewById(R.id.text_two);
		wifi_ok = (Button) findViewById(R.id.wifi_ok);
		help = (Button) findViewById(R.id.rightbtn);
		dialog_relay_probar = (NumberProgressBar) findViewById(R.id.dialog_relay_probar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so it cannot close the screen. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onclick() {
		wifi_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty name and password are sent; only the mode taken from isRelay varies.
				openWiFiPwdPools("", "");
				wifi_ok.setVisibility(View.GONE);
				dialog_relay_probar.setVisibility(View.VISIBLE);
				// Disabling the backdrop, both options and help once the request is queued keeps
				// the choice fixed and the screen open until the timer ends.
				black.setClickable(false);
				left_btn.setClickable(false);
				right_btn.setClickable(false);
				help.setClickable(false);
			}
		});

		// 黑色半透明背景关闭按钮
		black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 帮助界面跳转
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(RelayActivity.this, WIFIHELPActivity.class);
				startActivity(intent);

			}
		});

		// 按钮选择第一个
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The chosen option's button, image and text are hidden and the other option's are
				// shown, so only the unselected option can be tapped.
				right_img.setVisibility(View.VISIBLE);
				right_btn.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.VISIBLE);
				left_btn.setVisibility(View.GONE);
				left_img.setVisibility(View.GONE);
				left_text.setVisibility(View.GONE);
				// isRelay true (wifi 0) stands for the first option, and false (wifi 1) for the
				// second; isRelay is what gets sent.
				isRelay = true;
				wifi = 0;
			}
		});
		isRelay = true;
		// 安钮选择第二个
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

	private void openWiFiPwdPools(final String wifiname, final String wifipwd) {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				
				// isRelay is read on the pool thread when the task runs; true sends "1" and false
				// sends "0".
				if(isRelay){
					wifiMode="1";
				}
				if(!isRelay){
					wifiMode="0";
				}
				
				// Code 2 is posted only after doPwdRequest returns, and that code is what starts
				// the 80 s wait.
				WiFiListTask.doPwdRequest(RelayActivity.this, wifiname,
						wifipwd, wifiMode,
						initWiFiIP(RelayActivity.this));
				System.out.println("StringE" + wifiMode);
				sendMsg(2, null);

			}
		});
	}

	private void sendMsg(int mMsg, List<WiFiResult> mFiResults) {
		Message msg = mHandler.obtainMessage();
		msg.what = mMsg;
		if (mFiResults != null) {
			msg.obj = mFiResults;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Codes other than 2 and 9 are ignored here.
	 */
	private void go(int m, Object o) {
		switch (m) {

		case 2:
			openWaitPool();
			break;
		case 9:
			Intent intent = new Intent(instance, SideslipOneActivity.class);					//一步操作完成之后返回侧边栏的主界面第一页
			startActivity(intent);
			finish();
			break;

		}
	}

	/**
	 * 等待WAIT_TIME毫秒后发送消息
	 */
	private void openWaitPool() {
		// Sleeps on a pool thread rather than the UI thread. An interrupt cuts the wait short, and
		// 302 is still posted.
		ThreadPool.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendMsg(302, null);
			}
		});
	}

	/**
	 * Shows a non-cancelable dialog whose own progress bar ticks every 800 ms after a 1 s delay,
	 * so 100 ticks take about 80.2 s.
	 */
	private void waitDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.activity_dialogwait, null);
		final NumberProgressBar npb = (NumberProgressBar) view
				.findViewById(R.id.dialog_initwait_probar);
		final TextView titleView = (TextView) view
				.findViewById(R.id.dialog_initwait_tx_title);
		final TextView content = (TextView) view
				.findViewById(R.id.dialog_initwait_tx_content);
		content.setText(getResources().getString(
				R.string.Mogo_setup_initwait_tx_content));
		waitDialog = new AlertDialog.Builder(this).setView(view).create();

		waitDialog.setCancelable(false);
		waitDialog.show();
		counter = 0;
		EditText ed = (EditText) view.findViewById(R.id.editext);
		ed.setText("网络配置中");
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						npb.incrementProgressBy(1);

						counter = counter + 1;
						if (counter == 100) {
							timer.cancel();
							counter = 0;
							// At the 100th tick the stored password for the current gateway is
							// blanked. The key is "LocalPwd" followed by the saved GatewayID, or
							// just "LocalPwd" when none is saved.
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
	 * Shared tick count for RelayProbar and waitDialog; it is only changed on the UI thread.
	 */
	private int counter = 0;

	/**
	 * Opens the side-menu screen and finishes this one; both progress timers end here.
	 */
	private void againLogin() {
		Intent intent = new Intent();
		intent.setClass(this, SideslipOneActivity.class);
		startActivity(intent);
		finish();
	}

	private boolean isAPWiFi(Context ctx) {
		return HelpUtil.isFixedWiFi(ctx);
	}

	private String initWiFiIP(Context ctx) {
		String gwip = "";
		try {
			String extraIp = getIntent().getStringExtra(
                    "extra");
			System.out.println("maxmaxmaxmaxmaxmax" + extraIp);
			String nips[] = ZHAppUtil.getNetWorkIP(ctx).split("\\.");

			if (extraIp != null && !"".equals(extraIp)) {

				gwip = extraIp;
			} else {
				gwip = nips[0] + "." + nips[1] + "." + nips[2] + ".254";
			}

		} catch (Exception e) {

		}
		return gwip;
	}
}
