/*
 * Shows whether the gateway firmware is current and leads to the upgrade. The intent extra "extra"
 * decides whether the update entry is hidden, and tapping that entry opens UpActivity. The class
 * also holds a download-and-install flow driven by numbered handler messages. A download request
 * posts code 11 to start a per-second progress poll, progress 100 triggers the install request,
 * and acceptance opens a dialog whose bar fills over 100 ticks. After that, the saved local
 * password for the gateway is blanked, a new scan starts and code 9 moves to SideslipOneActivity.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.GatewayInfoResult;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class UpgradeActivity extends Activity {
	public static UpgradeActivity instance = null;
	public static String TAG = UpgradeActivity.class.getSimpleName();
	public Button updateImage;
	public LinearLayout Upgrade;
	public TextView ffff,ne;
	public RelativeLayout gatewayinfo_update;
	public ImageView ImageViews;
	private UpdateResult upResult = null;
	public UpdateResult updateInfo;
	private Timer downtimer,updatetimer;
	private Dialog  downDialog,updateDialog;
	private LoadingDialog loginDialog;
	private NumberProgressBar  npb ;
	private int down_counter = 0,update_counter=0;
	private boolean isUpdateStart=false;
	/**
	 * Raw text of the "extra" intent extra; only the exact string "true" counts as up to date.
	 */
	public String latest;
	RelativeLayout  Upgrade_titleee;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				try {
					GatewayInfoResult mResult = (GatewayInfoResult) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6: {
				// download finished, ask the gateway to install the new version
				down_counter = 0;
				if (downtimer != null)
					downtimer.cancel();
				if (npb != null) {
					npb.setProgress(100);
				}
				openUpdateVersionPool();

				break;
			}
			case 7: {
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
					updateDialog2();
				} catch (Exception e) {
				}
				break;
			case 9:
				try {
					// Finishing after starting SideslipOneActivity takes the upgrade screen out of
					// the back stack.
					Intent again = new Intent( UpgradeActivity.instance, SideslipOneActivity.class);
					startActivity(again);
					UpgradeActivity.this.finish();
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
			case 11: {
				// download started: poll its progress every second
				try {

					// Polls start 1 s after code 11 and repeat every second; after 10000 ticks
					// (about 2.8 hours) the timer cancels itself.
					downtimer = new Timer();
					downtimer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									down_counter++;
										openGetDownLoadValuePool();
									if (down_counter >= 10000) {
										down_counter = 0;
										downtimer.cancel();
									}
								}
							});
						}
					}, 1000, 1000);
				} catch (Exception e) {
				}
				break;
			}

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		// showIfLatest runs before findViewById, and both look up several of the same views; the
		// later findViewById assignments replace the earlier ones, pointing at the same views.
		showIfLatest();
		findViewById();
		onclick();
		
		// Must come after findViewById, which assigns Upgrade_titleee; the same colour preference
		// is also applied to gatewayinfo_update there.
		int titleBg = ZHPrefsUtil.getInstance().getInt(
				"DefaultTextColor",
				R.color.theme_color_green);
		Upgrade_titleee.setBackgroundResource(titleBg);
		System.out.println("77777777777777777777777777777777777");
	}
	@SuppressLint("ResourceAsColor")
	public void showIfLatest() {
		latest = getIntent().getStringExtra("extra");
		// Only the exact text "true" switches the label and button background to the up-to-date
		// look and hides the update entry, so no upgrade can be started from this screen.
		if (latest.equals("true")) {
			ffff=(TextView) findViewById(R.id.ffff);
			ne=(TextView) findViewById(R.id.newgj);
			ne.setText("已经是最新的版本");
			ne.setTextColor(R.color.hs);
			
			updateImage=(Button) findViewById(R.id.update_image);
			updateImage.setBackgroundResource(R.drawable.set_gateway);
			gatewayinfo_update=(RelativeLayout) findViewById(R.id.gatewayinfo_updatesss);
			gatewayinfo_update.setVisibility(View.GONE);
		}
	}

	public void findViewById(){
		Upgrade=(LinearLayout) findViewById(R.id.Upgrade);
		Upgrade_titleee=(RelativeLayout) findViewById(R.id.Upgrade_titleee);
		updateImage=(Button) findViewById(R.id.update_image);
		ne=(TextView) findViewById(R.id.newgj);
		gatewayinfo_update=(RelativeLayout) findViewById(R.id.gatewayinfo_updatesss);
		ImageViews=(ImageView) findViewById(R.id.gatewayinfo_update_imgs);
		
		int titleBg = ZHPrefsUtil.getInstance().getInt(
				"DefaultTextColor",
				R.color.theme_color_green);
		gatewayinfo_update.setBackgroundResource(titleBg);
	}
	
	public void onclick(){
		Upgrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpgradeActivity.this.finish();
			}
		});
		gatewayinfo_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens UpActivity, which runs the download and install, and leaves this activity
				// underneath.
				Intent intent = new Intent();
			     intent.setClass(UpgradeActivity.this, UpActivity.class);
			     startActivity(intent);
			}
		});
	}
	
	private void downloadDialog() {
		// Inflates the download progress layout and keeps its bar in npb so that codes 6 and 7
		// move it. It then builds a non-cancellable dialog whose btn4 stops polling and closes the
		// dialog.
		View view = LayoutInflater.from(instance).inflate(
				R.layout.activity_dialogwait, null);
		npb = (NumberProgressBar) view.findViewById(R.id.dialog_initwait_probar);
		TextView content = (TextView) view
				.findViewById(R.id.dialog_initwait_tx_content);
		content.setText(instance.getResources().getString(
				R.string.update_gateway_tx_download_content));
		Button btn4 = (Button) view.findViewById(R.id.btn4);
		downDialog = new AlertDialog.Builder(instance).setView(view).create();
		
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				down_counter = 0;
				if (downtimer != null)
					downtimer.cancel();
				downDialog.dismiss();
			}
		});
		downDialog.setCancelable(false);
		downDialog.show();
		
	}
	
	/*
	 * Asks the gateway to download the new version
	 */
	private void openDownLoadVersionPool() {
		ThreadPool.execute(new Runnable() {

			@Override

			public void run() {
				String downResult = CommonPollTask.doAsynRequest(UpgradeActivity.this,
						Values.do_DownLoadVer_Url(UpgradeActivity.this),
						"cg_do_downloadver", false, Settings.TIMEOUT_NORMAL);
				// Status 0 means the download was accepted: after a 1 s pause, code 11 starts the
				// progress poll. Other statuses and empty replies post code 10.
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
	 * Posts a code from pool threads to mHandler on the UI thread; obj is set only when it is
	 * non-null, and code 7 always carries a value.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null)
			msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	private void openGetDownLoadValuePool() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String urlStr = Values.get_DownLoadValue_Url(UpgradeActivity.this);
				String updateResult = CommonPollTask.doAsynRequest(
						UpgradeActivity.this, urlStr,
						"cg_get_downloadvalue", false, Settings.TIMEOUT_NORMAL);
				if (updateResult != null && !updateResult.equals("")) {
					int downInt = JsonAllResult.jsonDownValue(updateResult);
					// A jsonDownValue of -1 counts as a failure here and posts code 10. Exactly
					// 100 posts code 6, and any other value posts code 7 with that percentage,
					// e.g. 42 moves the bar to 42.
					if (downInt != -1) {
						if (downInt != 100)
							sendMsg(7, downInt);
						else
							sendMsg(6, downInt);
					} else {
						sendMsg(10, null);
					}
				} else
					sendMsg(10, null);
			}
		});
	}
	/*
	 * Asks the gateway to install the downloaded version
	 */
	private void openUpdateVersionPool() {
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				String updateResult = CommonPollTask.doAsynRequest(
						UpgradeActivity.this,
						Values.doUpdateGateVersion_Url(UpgradeActivity.this),
						"cg_do_updatever", false, Settings.TIMEOUT_UPDATE_WAIT_MAX);
				// Status 0 posts code 8, which opens the install countdown dialog; any other
				// status or an empty reply posts code 10.
				if (updateResult != null && !updateResult.equals("")) {
					int status = JsonAllResult.jsonStatus(updateResult);
					if (status == 0) {
						sendMsg(8, null);
					} else
						sendMsg(10, null);
				} else
					sendMsg(10, null);
			}
		});
	}
	private void againLogin() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				
				// Blanks the password stored under "LocalPwd" followed by the saved gateway id;
				// for example, gateway id abc clears the key LocalPwdabc. An empty id clears the
				// plain "LocalPwd" key.
				String mGyId = ZHPrefsUtil.getInstance().getString(
						"GatewayID", "");
				ZHPrefsUtil.getInstance().putString(
						"LocalPwd" + mGyId, "");
			     ZHApplication.getInstance().scanList.clear();
			     StartScanTask.scan(getApplicationContext());
				// Posted after the scan starts, so the activity switch and finish happen on the UI
				// thread.
				sendMsg(9, null);
			}
		});
	}
	/**
	 * A loading dialog that cannot be cancelled by back or by touching outside it, shown while the
	 * rescan runs.
	 */
	private void showLoginDialog() {
		loginDialog = new LoadingDialog( instance);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	
	private void updateDialog2() {
		View view = LayoutInflater.from( instance).inflate(
				R.layout.dialog_wait, null);
		NumberProgressBar upNpb = (NumberProgressBar) view
				.findViewById(R.id.dialog_initwait_probar);
		updateDialog = new AlertDialog.Builder(instance)
				.setView(view).create();
		updateDialog.setCancelable(false);
		updateDialog.show();
		// The first tick comes after 1 s and later ticks every 1.2 s, so 100 ticks take 1 + 99 ×
		// 1.2 = 119.8 s, about two minutes. On the 100th tick the dialog closes, the loading
		// dialog opens and againLogin runs.
		updatetimer=new Timer();
		updatetimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
			        public void run() {
			        	update_counter++;
					upNpb.incrementProgressBy(1);
					if (update_counter >= 100) {
						update_counter = 0;
							updatetimer.cancel();
							updateDialog.dismiss();
							showLoginDialog();
							againLogin();
						}
					}
				});
			}
		}, 1000, 1200);
	}
}
