/*
 * Collects a new password typed twice, checks it, and submits it on a pool thread, either as a
 * local gateway request or as an HTTP post, chosen by the stored "IsLocal" flag. The confirm tap
 * swaps the button for a progress bar. The worker thread saves the result to preferences on
 * success and posts a message code to mHandler. go() then runs on the main thread, restores the
 * button, and either opens the main interface or shows a failure toast. Background and title
 * colours are read from preferences when the screen is created.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * 设置密码
 * 
 */
public class SetPasswordActivity extends ZHActivity {

	/**
	 * Passwords must be longer than this after trimming, so "abc12" (5 characters) is rejected and
	 * "abc123" (6) is accepted.
	 */
	private final static int LENGTH = 5;
	/**
	 * Level value written to preferences after the server accepts the new password.
	 */
	private final static int MASTER = 0;

	private EditText firstEdit, secondEdit;
	private LinearLayout backgroundLayout, confirmLayout, backLayout;
	private ProgressBar bar;
	private RelativeLayout mTitleLayout;

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from pool
	 * threads are handled on the UI thread, where go() may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			go(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookups, and init() and setListener() depend on
		// the fields those lookups fill.
		setContentView(R.layout.setpassword_activity);
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {

		backgroundLayout = (LinearLayout) findViewById(R.id.setpwd_activity_layout_bg);
		confirmLayout = (LinearLayout) findViewById(R.id.setpwd_set_layout);
		backLayout = (LinearLayout) findViewById(R.id.setpwd_back);
		bar = (ProgressBar) findViewById(R.id.setpwd_pro);
		firstEdit = (EditText) findViewById(R.id.setpwd_edit_newpw);
		secondEdit = (EditText) findViewById(R.id.setpwd_edit_enpw);
		mTitleLayout = (RelativeLayout) findViewById(R.id.setpwd_title_background);
		// The stored int is used directly as a resource id, falling back to the green theme colour
		// when nothing is stored.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
	}

	private void init() {

		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",
				R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
	}

	private void setListener() {

		confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connectivity is checked before any input, so offline taps only report the
				// network error through the base class message.
				if (!ZHAppUtil.isOnline(SetPasswordActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					String pwdNew = firstEdit.getText().toString().trim();
					String pwdConfirm = secondEdit.getText().toString().trim();
					// Checks run in order (non-empty, long enough, both entries equal), and each
					// failure shows its own toast and sends nothing.
					if (pwdNew != null && !pwdNew.equals("")) {
						if (pwdNew.length() > LENGTH) {
							if (pwdConfirm.equals(pwdNew)) {
								// Hiding the confirm layout blocks a second submit while the
								// request is running; go() shows it again whatever the outcome.
								confirmLayout.setVisibility(View.GONE);
								bar.setVisibility(View.VISIBLE);
								boolean isLocal = ZHPrefsUtil.getInstance()
										.getBoolean("IsLocal", false);
								openSetPwdPool(isLocal, pwdNew);
							} else {
								Toast.makeText(getApplicationContext(),
										"密码设置不一致", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"密码不能长度小于6位", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void openSetPwdPool(final Boolean isLocal, final String pwd) {

		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {

				// The gateway id is read here so the saved password is keyed to the gateway that
				// was current when the request was made.
				String gatewayid = ZHPrefsUtil.getInstance().getString(
						"GatewayID");
				String pwdResult = "";
				if (isLocal) {
					pwdResult = CommonPollTask
							.doAsynRequest(getApplicationContext(),
									Values.setPwd_Url(
											getApplicationContext(), pwd),
									"cgs_do_password", false, Settings.TIMEOUT_NORMAL);
				} else {
					pwdResult = HttpAccessTo.post(HttpAccessTo
							.do_Password_Params(getApplicationContext(),
									"",
									pwd));
				}
				// An empty response counts as failure; otherwise a JSON status of 0 means success
				// and any other status means failure.
				if (!pwdResult.equals("")) {
					int status = JsonAllResult.jsonStatus(pwdResult);
					if (status == 0) {
						// These values are written before the message is posted, so the next
						// screen already sees them. The password key joins "LocalPwd" and the
						// gateway id, for example "LocalPwdA1" for gateway "A1".
						ZHPrefsUtil.getInstance().putBoolean("IsAllow", true);
						ZHPrefsUtil.getInstance().putInt("Level", MASTER);
						ZHPrefsUtil.getInstance().putString("LocalPwd"
								+ gatewayid, pwd);
						sendMsg(Settings.MSGWHAT_SUCCESS);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE);
					}
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE);
				}
			}
		});
	}

	private void sendMsg(int what) {

		// obtainMessage reuses a pooled Message, and sendMessage queues it for the handler on the
		// main thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private void go(int what) {

		// The button and progress bar are restored before branching, so the form can be used again
		// after a failure.
		confirmLayout.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		switch (what) {
		case Settings.MSGWHAT_SUCCESS:
			// The previous sideslip screen is closed through its static instance, if set, before
			// the main interface opens and this screen finishes.
			if (null != SideslipOneActivity.instance) {
				SideslipOneActivity.instance.finish();
			}
			Toast.makeText(getApplicationContext(), "设置成功",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MaininterfaceOneActivity.class);
			startActivity(intent);
			finish();
			break;
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "密码设置失败",
					Toast.LENGTH_SHORT).show();
			break;

		// Any other code gets the same failure toast.
		default:
			Toast.makeText(getApplicationContext(), "密码设置失败",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
