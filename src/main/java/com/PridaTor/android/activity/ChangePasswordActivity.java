/*
 * Changes the gateway password after validating three fields on confirm: none may be empty, each
 * must be at least six characters after EditUtil.StringFilter, the new one must differ from the
 * old, and the confirmation must match. The old and new values are then sent on a pool thread,
 * through CommonPollTask when "IsLocal" is true or an HTTP post otherwise. The worker turns the
 * reply's status into a message code posted to mHandler, and go, on the main thread, restores the
 * confirm button and shows a toast, closing the screen only on success.
 */
package com.PridaTor.android.activity;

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
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * 更换密码界面
 *
 */
public class ChangePasswordActivity extends ZHActivity {
	
	private LinearLayout back, confirm;
	private LinearLayout backgroundLayout;
	private RelativeLayout mTitleLayout;
	private ProgressBar bar;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText newPwdEnsureEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_activity);
		findViewById();
		init();
		setListener();
	}
	
	private void findViewById() {
		backgroundLayout = (LinearLayout)findViewById(R.id.changepwd_activity_layout_bg);
		back = (LinearLayout)findViewById(R.id.changepwd_back);
		confirm = (LinearLayout)findViewById(R.id.changepwd_confirm);
		bar = (ProgressBar)findViewById(R.id.changepwd_proBar);
		oldPwdEdit = (EditText)findViewById(R.id.changepwd_edit_old);
		newPwdEdit = (EditText)findViewById(R.id.changepwd_edit_new);
		newPwdEnsureEdit = (EditText)findViewById(R.id.changepwd_edit_new_ensure);
		mTitleLayout = (RelativeLayout) findViewById(R.id.changepw_title_background);
	}
	
	private void init() {

		// The stored int is used directly as a background resource id, defaulting to the green
		// theme color.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		
		/**更换背景图片*/
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);
		
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {

				finish();
			}
		});
		
		confirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				
				// The network check runs first, so when offline no validation or request happens
				// and the base class handles MSGWHAT_NET_ERR.
				if (!ZHAppUtil.isOnline(ChangePasswordActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
					return;
				}
				
				// All three values pass through StringFilter, and the length and match checks
				// below work on these filtered values, which are also what gets sent.
				String oldPwdValue = EditUtil.StringFilter(oldPwdEdit.getText().toString());
				String newPwdValue = EditUtil.StringFilter(newPwdEdit.getText().toString());
				String ensurePwdValue = EditUtil.StringFilter(newPwdEnsureEdit.getText().toString());
				// The confirmation is not checked for emptiness here; an empty confirmation is
				// caught by the length check below.
				if (oldPwdValue == null || oldPwdValue.trim().equals("") || newPwdValue == null || newPwdValue.equals("")) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Lengths are measured after filtering, e.g. a five-character entry such as
				// "abc12" is rejected with the length toast.
				if (oldPwdValue.length() < 6 || newPwdValue.length() < 6 || ensurePwdValue.length() < 6) {
					Toast.makeText(getApplicationContext(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Unlike the checks around it, this comparison uses the raw trimmed text rather
				// than the filtered values.
				String oldPwdText = oldPwdEdit.getText().toString().trim();
				String newPwdText = newPwdEdit.getText().toString().trim();
				if (oldPwdText.equals(newPwdText)) {
					Toast.makeText(getApplicationContext(), "新密码和原密码相同，请重新设置", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The confirmation must equal the filtered new password exactly, including case.
				if (ensurePwdValue == null || !ensurePwdValue.equals(newPwdValue)) {
					Toast.makeText(getApplicationContext(), "新密码设置不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Hiding confirm while the request runs blocks repeat presses until go shows it
				// again.
				bar.setVisibility(View.VISIBLE);
				confirm.setVisibility(View.GONE);
				openGatewayPwdPool(oldPwdValue, newPwdValue);				
			}
		});
	}
	
    /**
     * Created on the main thread with the activity, so go runs on the UI thread although results
     * are posted from a pool thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            go(msg.what, msg.obj);
        }
    };
	
	/**
	 * obj is left unset for null values; go reads obj only for MSGWHAT_SUCCESS.
	 */
	private void sendMsg(int what, Object value) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if(value != null)
			msg.obj = value;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs off the main thread and only reports back through sendMsg, since views cannot be
	 * touched here.
	 */
	private void openGatewayPwdPool(final String oldPwd, final String newPwd) {
		ThreadPool.execute(new Runnable() {
			public void run () {
				String pwdResult = null;
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if(isLocal){
					pwdResult = CommonPollTask.doAsynRequest(ChangePasswordActivity.this, Values.doGatewayPwd_Url(ChangePasswordActivity.this, oldPwd, newPwd), "cgs_do_password", false, Settings.TIMEOUT_NORMAL);
				}else{
					pwdResult = HttpAccessTo.post(HttpAccessTo.do_Password_Params(ChangePasswordActivity.this, oldPwd, newPwd));
				}
				// A null or empty reply is failure; status 0 is success, status 17 means the old
				// password was rejected, and any other status is failure, e.g. status 17 posts
				// MSGWHAT_PWD_WORNG and the user is asked to re-enter the original password.
				if (pwdResult != null && !pwdResult.equals("")) {
					
					int status = JsonAllResult.jsonStatus(pwdResult);
					if (status == 0) 
						sendMsg(Settings.MSGWHAT_SUCCESS, newPwd);
					else if (status == 17) {
						sendMsg(Settings.MSGWHAT_PWD_WORNG, null);
					} else
						sendMsg(Settings.MSGWHAT_FAILURE, null);
				} else
					sendMsg(Settings.MSGWHAT_FAILURE, null);
			}
		});
	}
	
	/**
	 * The progress bar and confirm button are restored before the switch, so the user can retry
	 * after any result.
	 */
	private void go(int what, Object obj) {
		bar.setVisibility(View.GONE);
		confirm.setVisibility(View.VISIBLE);
		switch (what) {
		case Settings.MSGWHAT_SUCCESS:
			String newPwdValue = (String)obj;
			// The worker always passes the new password on success, so the fields are cleared and
			// the screen closes.
			if (newPwdValue != null) {
				oldPwdEdit.setText("");
				newPwdEdit.setText("");
				newPwdEnsureEdit.setText("");
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		// Failure and a wrong old password only show a toast and keep the screen open for another
		// attempt.
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_PWD_WORNG:
			Toast.makeText(getApplicationContext(), "原密码验证错误,请重新输入", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
