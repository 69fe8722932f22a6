/*
 * Drives the gateway firmware upgrade screen. Pressing the start button shows the download panel,
 * sends the download request on a pool thread and starts a timer that polls download progress
 * every second. Replies come back to the UI thread as numbered messages through the shared
 * handler, which moves the progress bar and sends the install request when progress reaches 100.
 * Once the install is accepted, a second timer fills another bar over 100 ticks, then a fresh scan
 * starts and SideslipOneActivity opens. The close button cancels the poll timer and restores the
 * start button, and the back key is swallowed.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class UpActivity extends Activity {
	public RelativeLayout  Upgrade_titleeedddd;
	public LinearLayout ddd, Upgrade_black,ddds;
	public Button  close,zx,btns;
	public static UpActivity instance = null;
	private Timer timer,downtimer,updatetimer;
	private Dialog  downDialog,updateDialog;
	private LoadingDialog loginDialog;
	private NumberProgressBar  npb,npbdd;
	/**
	 * Tick counts for the poll timers; down_counter caps progress polling and is reset whenever
	 * polling stops.
	 */
	private int down_counter = 0,update_counter=0;
	public TextView onetext;
	/**
	 * Set once the install request is accepted; after that, failure code 10 no longer cancels the
	 * poll timer or dismisses the dialogs.
	 */
	private boolean isUpdateStart=false;
	public NumberProgressBar upNpb;
	/**
	 * Message codes: 6 means the download reached 100, 7 is a progress value (-1 when a poll
	 * gave none), 8 means the install was accepted, 9 returns to SideslipOneActivity, and 10 means a
	 * request failed or its reply was empty.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: {
				// download finished, ask the gateway to install the new version
				down_counter = 0;
				// Cancelling here stops further ticks, so the timer does not keep polling and
				// posting more code 6 messages that would each send another install request.
				if (downtimer != null)
					downtimer.cancel();
				if (npb != null) {
					npb.setProgress(100);
				}
				openUpdateVersionPool();

				break;
			}
			case 7: {
				// Unboxes the Integer that sendMsg always supplies for code 7; -1 leaves the bar
				// where it is.
				int pgs = (Integer) msg.obj;
				if (pgs != -1 && npb != null) {
					npb.setProgress(pgs);
				}
				break;
			}
			case 8:
				try {
					if (downDialog != null && downDialog.isShowing()) {
						downDialog.dismiss();
					}
					isUpdateStart = true;
					updateDialog();
				} catch (Exception e) {
				}
				break;
				
			case 9:
				try {
					Intent intent = new Intent();
					intent.setClass(UpActivity.this, SideslipOneActivity.class);
					startActivity(intent);
					UpActivity.this.finish();
				} catch (Exception e) {
				}
				break;
			case 10:
				try {
					// request failed: stop polling and close the dialogs
					if (!isUpdateStart) {
						down_counter = 0;
						if (downtimer != null)
							downtimer.cancel();

						if (downDialog != null && downDialog.isShowing()) {
							downDialog.dismiss();
						}
						if (updateDialog != null && updateDialog.isShowing()) {
							updateDialog.dismiss();
						}
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Tick count for the install timer in updateDialog; at 100 it is reset and the rescan begins.
	 */
	private int counter=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up);
		findViewById();
		onclick();
	}
	
public void findViewById(){
	btns=(Button) findViewById(R.id.marg);
	onetext=(TextView) findViewById(R.id.onetext);
	
	Upgrade_titleeedddd=(RelativeLayout) findViewById(R.id.Upgrade_titleeedddd);
	// The title colour is a resource id stored under DefaultTextColor, falling back to the green
	// theme colour when none is saved.
	int titleBg = ZHPrefsUtil.getInstance().getInt(
			"DefaultTextColor",
			R.color.theme_color_green);
	Upgrade_titleeedddd.setBackgroundResource(titleBg);
	
	npb = (NumberProgressBar) findViewById(R.id.dialog_initwait_probar);
	npbdd = (NumberProgressBar) findViewById(R.id.dialog_initwait_probarss);
	ddd=(LinearLayout) findViewById(R.id.ddd);
	ddds=(LinearLayout) findViewById(R.id.dddccc);
	close=(Button) findViewById(R.id.close_edit);
	Upgrade_black=(LinearLayout) findViewById(R.id.Upgrade_black);
	zx=(Button) findViewById(R.id.zx);
}
	@SuppressLint("HandlerLeak")
	public void onclick() {
		zx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scan list is cleared before the new scan starts; SideslipOneActivity opens
				// on top and this activity is not finished.
				ZHApplication.getInstance().scanList.clear();
				StartScanTask.scan(getApplicationContext());
				     Intent intent = new Intent();
				     intent.setClass(UpActivity.this, SideslipOneActivity.class);
				     startActivity(intent);
				     Toast.makeText(getApplicationContext(), "rrrrrrrrrrrrr", Toast.LENGTH_SHORT).show();
			}
		});
		Upgrade_black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpActivity.this.finish();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling the timer stops new polls, but a request already queued in the pool
				// can still post a message afterwards.
				update_counter = 0;
				down_counter = 0;
				if (downtimer != null)
					downtimer.cancel();
				ddd.setVisibility(View.GONE);
				close.setVisibility(View.GONE);
				btns.setVisibility(View.VISIBLE);
			}
		});
		btns.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ddd.setVisibility(View.VISIBLE);
				btns.setVisibility(View.GONE);
				close.setVisibility(View.VISIBLE);
				// Each press creates a new Timer. The first poll comes after 1 s and polls repeat
				// every second, so the 100000-tick cap allows about 100000 s (roughly 27.8 hours)
				// before the timer stops itself.
				downtimer = new Timer();
				downtimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Each tick hops to the UI thread, so down_counter is only changed on the
						// same thread as the handler that resets it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								down_counter++;
									openGetDownLoadValuePool();
								if (down_counter >= 100000) {
									down_counter = 0;
									downtimer.cancel();
								}
							}
						});
					}
				}, 1000, 1000);
				// The download request goes out at once, in parallel with the poll timer, whose
				// first tick comes a second later.
				openDownLoadVersionPool();
			}
		});
	}
	private void openGetDownLoadValuePool() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String urlStr = Values.get_DownLoadValue_Url(UpActivity.this);
				String updateResult = CommonPollTask.doAsynRequest(
						UpActivity.this, urlStr,
						"cg_get_downloadvalue", false, Settings.TIMEOUT_NORMAL);
				// A null or empty reply becomes code 10. A jsonDownValue of -1 becomes code 7 with -1,
				// so polling goes on until the gateway has accepted the download. Exactly 100 becomes
				// code 6, and any other value becomes a code 7 progress update.
				if (updateResult != null && !updateResult.equals("")) {
					int downInt = JsonAllResult.jsonDownValue(updateResult);
					if (downInt != -1) {
						if (downInt != 100)
							sendMsg(7, downInt);
						else
							sendMsg(6, downInt);
					} else {
						sendMsg(7, -1);
					}
				} else
					sendMsg(10, null);
			}
		});
	}
	/**
	 * Used from pool threads to reach the UI thread. obj is set only when it is non-null, and code
	 * 7 is always sent with a value.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = handle.obtainMessage();
		msg.what = what;
		if (obj != null)
			msg.obj = obj;
		handle.sendMessage(msg);
	}
	
	/*
	 * Asks the gateway to download the new version
	 */
	private void openDownLoadVersionPool() {
		ThreadPool.execute(new Runnable() {

			@Override

			public void run() {
				
				String downResult = CommonPollTask.doAsynRequest(UpActivity.this,		
						Values.do_DownLoadVer_Url(UpActivity.this),
						"cg_do_downloadver", false, Settings.TIMEOUT_NORMAL);
				// A non-empty reply with status 0 means the gateway accepted the download; the
				// thread waits 1 s and posts code 11. Any other status, or an empty reply, posts
				// code 10.
				if (downResult != null && !downResult.equals("")) {
					int status = JsonAllResult.jsonStatus(downResult);
					if (status == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sendMsg(11, null);
					} else {
						sendMsg(10, null);
					}
				} else
					sendMsg(10, null);
			}
		});
	}
	/**
	 * Asks the gateway to install the downloaded version: status 0 gives code 8, anything else code 10.
	 */
	private void openUpdateVersionPool() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				// Uses TIMEOUT_UPDATE_WAIT_MAX, whereas the download and progress requests use
				// TIMEOUT_NORMAL.
				String updateResult = CommonPollTask.doAsynRequest(UpActivity.this,
						Values.doUpdateGateVersion_Url(UpActivity.this),
						"cg_do_updatever", false, Settings.TIMEOUT_UPDATE_WAIT_MAX);
				if (updateResult != null && !updateResult.equals("")) {
					int status = JsonAllResult.jsonStatus(updateResult);
					if (status == 0) {
						sendMsg(8, null);
					} else {
						sendMsg(10, null);
					}
				} else
					sendMsg(10, null);
			}
		});
	}
	@SuppressLint("ResourceAsColor")
	private void updateDialog() {
		
		// Looks up the second bar from the activity layout (the same view as npbdd) rather than
		// from a dialog.
		NumberProgressBar upNpbs = (NumberProgressBar) findViewById(R.id.dialog_initwait_probarss);
		
		onetext.setText(R.string.update_gateway_tx_update_content);
		ddd.setVisibility(View.GONE);
		ddds.setVisibility(View.VISIBLE);
		close.setVisibility(View.GONE);
		// Disables the tap-to-close strip during the install; the back key is already consumed in
		// onKeyDown.
		Upgrade_black.setClickable(false);
		timer=new Timer();
		// The first tick comes after 1 s and later ticks every 2.4 s, so 100 ticks take 1 + 99 ×
		// 2.4 = 238.6 s, about four minutes, with the bar gaining 1 on each tick.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
			        public void run() {
					counter++;
					upNpbs.incrementProgressBy(1);
					if (counter >= 100) {
						timer.cancel();
							counter = 0;
							againLogin();
						}
					}
				});
			}
		}, 1000, 2400);
	}
	
	private void showLoginDialog() {
		loginDialog = new LoadingDialog(instance);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	/**
	 * Runs on a pool thread: clears the scan list, starts a scan and opens SideslipOneActivity
	 * without finishing this activity.
	 */
	private void againLogin() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				ZHApplication.getInstance().scanList.clear();
				StartScanTask.scan(getApplicationContext());
				     Intent intent = new Intent();
				     intent.setClass(UpActivity.this, SideslipOneActivity.class);
				     startActivity(intent);
			}});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downtimer != null)
			downtimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen is left only through its own buttons or when the flow
		// moves on.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
