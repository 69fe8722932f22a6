/*
 * Lets the user rename the gateway: the edit box is prefilled from the stored "GatewayName"
 * preference, and confirm sends the new name on a pool thread, through CommonPollTask when the
 * "IsLocal" preference is true or through an HTTP post otherwise. The worker thread never touches
 * views; it posts a result code to mHandler, whose go method runs on the main thread. go restores
 * the confirm button and, on success, stores the name, saves gateway info, refreshes SetupActivity
 * and closes the screen; on failure it shows a toast and also closes.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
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
import com.PridaTor.android.activity.sideslip.SetupActivity;
import com.PridaTor.android.dbhelp.DBGatewayInfo;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;

public class ChangeNameActivity extends ZHActivity {
	
	/**
	 * Log tag used when the new name is stored in go.
	 */
	public static String TAG = ChangeNameActivity.class.getSimpleName();
	
	private LinearLayout back, confirm;
	private LinearLayout backgroundLayout;
	
	private RelativeLayout titleLayout;
	
	private ProgressBar bar;
	private EditText nameEdit;
	
	private LoadingDialog loginDialog;
	
	
	/**
	 * Name read from preferences in init, or "Mogo" when none is stored; it is only used to
	 * prefill the edit box.
	 */
	private String oldName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changename_activity);
		// Views must be looked up before init and setListener use them, or those calls would
		// dereference null fields.
		findViewById();
		init();
		setListener();
	}
	
	private void findViewById() {
		backgroundLayout = (LinearLayout)findViewById(R.id.changename_activity_layout_bg);
		back = (LinearLayout)findViewById(R.id.changename_back);
		confirm = (LinearLayout)findViewById(R.id.changename_confirm);
		bar = (ProgressBar)findViewById(R.id.changename_proBar);
		nameEdit = (EditText)findViewById(R.id.changename_edittext);
		
		titleLayout = (RelativeLayout)findViewById(R.id.changename_title_background);
		

	}
	
	private void init() {
		
		// The stored int is used directly as a background resource id, with the green theme color
		// as the default.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		titleLayout.setBackgroundResource(titleBg);
		
		/**更换背景图片*/
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
		
		oldName = ZHPrefsUtil.getInstance().getString("GatewayName", "Mogo");
		nameEdit.setText(oldName);
		
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {

				finish();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {

				// The network check comes before reading the field, so when offline nothing is
				// sent and the base class handles MSGWHAT_NET_ERR.
				if (!ZHAppUtil.isOnline(ChangeNameActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
					return;
				}
				
				// Trimmed, so a name made only of spaces counts as empty and gets the toast below.
				String newName = nameEdit.getText().toString().trim();
				if (newName != null && !newName.equals("")) {
					// Hiding confirm while the request runs stops a second press from starting
					// another request until go shows it again.
					confirm.setVisibility(View.GONE);
					bar.setVisibility(View.VISIBLE);
					openChangeNamePool(newName);
					if(loginDialog != null && loginDialog.isShowing()){
						loginDialog.dismiss();
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "网关名称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
    /**
     * Created on the main thread with the activity, so handleMessage, and therefore go, runs on
     * the UI thread even though results come from a pool thread.
     */
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            go(msg.what, msg.obj);

        }
    };
	
	/**
	 * obj stays unset when value is null; only the success case in go reads obj.
	 */
	private void sendMsg(int what, Object value) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if(value != null)
			msg.obj = value;
		mHandler.sendMessage(msg);
	}
	
	@SuppressWarnings("deprecation")
	private void go(int what, Object obj) {
		// The UI is restored before the switch, so every result code, including unknown ones,
		// brings confirm back.
		confirm.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		switch (what) {
		case Settings.MSGWHAT_SUCCESS:{
			// On success the worker passes the submitted name as obj, so this cast always sees a
			// String.
			String newName = (String)obj;
	
			ZHPrefsUtil.getInstance().putString("GatewayName", newName);
			Logger.i(TAG, "SHARED_GATEWAY_NAME: " + newName);
			
			nameEdit.setHint(newName);
			nameEdit.setText("");
			
			
			// After the new name is stored, the gateway info is saved and SetupActivity is
			// refreshed before this screen closes.
			DBGatewayInfo.save(this);
			SetupActivity.updateGatewayInfo();
			finish();
			break;
		}
		case Settings.MSGWHAT_FAILURE:
			System.out.println("修改失败修改失败修改失败3");
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}
	
	private void openChangeNamePool(final String newname) {
		ThreadPool.execute(new Runnable() {
			public void run () {		
				String nameResult = null;
				// Chooses the transport per request from the "IsLocal" preference, defaulting to
				// the HTTP post.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if(isLocal){
					nameResult = CommonPollTask.doAsynRequest(ChangeNameActivity.this, Values.doGatewayName_Url(ChangeNameActivity.this, newname), "cgs_do_gatewayname", false, Settings.TIMEOUT_NORMAL);
				}else{
					nameResult = HttpAccessTo.post(HttpAccessTo.do_GatewayName_Params(ChangeNameActivity.this, newname));
				}
				// A null or empty reply is failure; otherwise status 0 is success and any other
				// status is failure, e.g. a reply with status 0 posts MSGWHAT_SUCCESS carrying
				// newname.
				if (nameResult != null && !nameResult.equals("")) {
					
					int status = JsonAllResult.jsonStatus(nameResult);
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_SUCCESS, newname);
					} else
						sendMsg(Settings.MSGWHAT_FAILURE, null);	
				} else
					sendMsg(Settings.MSGWHAT_FAILURE, null);
			}
		});
	}
}
