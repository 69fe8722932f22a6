/*
 * Edits the account's master name. The current name arrives in the intent, and confirming sends
 * the filtered new name either to a local endpoint or to the server, as the IsLocal preference
 * decides. The request runs on a thread pool, and its outcome is posted through sendMsg to
 * mHandler. mHandler restores the confirm button and, on success, saves the name, refreshes the
 * account screen and returns the name to the caller. While a request is in flight, the confirm
 * button is disabled and hidden behind a progress bar.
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
import com.PridaTor.android.activity.sideslip.AccountnumberActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/********************************************************************************************************
 * @Description: Modify the username interface
 ********************************************************************************************************/
public class NameEditActivity extends ZHActivity {

	private RelativeLayout titleLayout;// Headline background color
	private LinearLayout cacelLayout;
	private LinearLayout ensureLayout;
	private EditText nameEdit;
	private ProgressBar bar;

	/**
	 * The name the caller passed under UserName. A new name equal to it closes the screen without
	 * sending any request.
	 */
	private String formername;
	/**
	 * The latest text after EditUtil.StringFilter, read again on each confirm.
	 */
	private String curretname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nameedit_activity);

		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		titleLayout = (RelativeLayout) findViewById(R.id.nameedit_title_background);
		cacelLayout = (LinearLayout) findViewById(R.id.nameedit_back);
		ensureLayout = (LinearLayout) findViewById(R.id.nameedit_confirm);
		bar = (ProgressBar) findViewById(R.id.nameedit_proBar);
		nameEdit = (EditText) findViewById(R.id.nameedit_et);
	}

	private void init() {
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		titleLayout.setBackgroundResource(themeColor);

		formername = getIntent().getStringExtra("UserName");
		nameEdit.setText(formername);
	}

	private void setListener() {
		cacelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ensureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When offline, the error is reported through the shared base activity and nothing
				// is sent.
				if (!ZHAppUtil.isOnline(NameEditActivity.this)) {
					ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
					return;
				}

				curretname = EditUtil.StringFilter(nameEdit.getText().toString());
				// A blank name, or one that filters down to blank, only shows a toast saying the
				// name cannot be empty.
				if (curretname == null || curretname.trim().equals("")) {
					Toast.makeText(getApplicationContext(), "用户名称不能为空", Toast.LENGTH_SHORT).show();

				} else if (curretname.equals(formername)) {
					finish();

				} else {
					// The button stays disabled and hidden until mHandler handles the result, so a
					// second tap cannot start another request.
					ensureLayout.setEnabled(false);
					ensureLayout.setVisibility(View.GONE);
					bar.setVisibility(View.VISIBLE);
					openMasterNamePool(ZHAppUtil.getDeviceID(NameEditActivity.this), curretname);
				}
			}
		});
	}

	/**
	 * Asynchronous task to return data
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was built on the thread that created the activity, the main thread, so
			// views can be changed here. Every outcome first restores the confirm button.
			ensureLayout.setEnabled(true);
			ensureLayout.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);

			switch (msg.what) {
			case Settings.MSGWHAT_SUCCESS:
				String newname = (String) msg.obj;
				// The new name is saved under MasterName, pushed to the account screen and
				// returned with RESULTCODE_NORMAL before the screen closes.
				if (newname != null && !newname.equals("")) {
					ZHPrefsUtil.getInstance().putString("MasterName", newname);
					nameEdit.setText(newname);
					AccountnumberActivity.updateMaterName();
					Intent intent = new Intent();
					intent.putExtra("UserName", newname);
					setResult(Settings.RESULTCODE_NORMAL, intent);
					finish();
				}
				break;

			case Settings.MSGWHAT_FAILURE:
				// The toast says the change failed, and the screen stays open for another try.
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		// A null obj leaves msg.obj unset, so only a success message carries the name.
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * @Description: Send the new master name, locally or through the server
	 * @param modifyclientid: the device id of this client
	 * @param mastername: the name to modify
	 */
	private void openMasterNamePool(final String modifyclientid, final String mastername) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String masterResult = "";
				// IsLocal picks the path: a local request with the normal timeout, or a post to
				// the server.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if (isLocal) {
					masterResult = CommonPollTask.doAsynRequest(NameEditActivity.this, Values.doMaterName_Url(NameEditActivity.this, modifyclientid, mastername),
							"cgs_do_mastername", false, Settings.TIMEOUT_NORMAL);
				} else {
					masterResult = HttpAccessTo.post(HttpAccessTo.do_MasterName_Params(NameEditActivity.this, modifyclientid, mastername));
				}

				if (masterResult != null && !masterResult.equals("")) {
					int status = JsonAllResult.jsonStatus(masterResult);
					// Status 0 is success. Status 12, any other status, and a null or empty reply
					// all end as MSGWHAT_FAILURE.
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_SUCCESS, mastername);
					} else if (status == 12) {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
					}
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE, null);
				}
			}
		});
	}
}
