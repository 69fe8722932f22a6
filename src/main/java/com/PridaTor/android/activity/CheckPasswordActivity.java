/*
 * Logs into the gateway named by the stored "GatewayName", either with a typed password or as a
 * visitor using the fixed password "0". The login runs on a pool thread: the password is
 * MD5-hashed unless it equals the visitor value, then sent through CommonPollTask when "IsLocal"
 * is true or an HTTP post otherwise. jugdeLogin, still on that thread, parses the reply, stores
 * the gateway's permission flags, its name and the unhashed password under a key built from
 * "GatewayID", and posts a result code to mHandler. go then, on the main thread, dismisses the
 * loading dialog and either opens the main interface or shows an error toast.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.LoginResult;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;

public class CheckPasswordActivity extends ZHActivity {
	
	public static String TAG = CheckPasswordActivity.class.getSimpleName();
	
	/**
	 * Sent without hashing; a typed password that filters to exactly "0" is treated the same way
	 * in openLoginPool.
	 */
	private static final String VISITOR_PWD = "0";

	private LinearLayout backLayout;
	private RelativeLayout layout;
	private RelativeLayout mTitleLayout;
	private EditText pwdEdit;
	private Button login;
	private TextView mac, name;
	private Button visitor;

	/**
	 * Shown only for the typed-password login, not for visitor login; go dismisses it whenever it
	 * is showing.
	 */
	private LoadingDialog loginDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkpassword_activity);
		findViewById();
		init();
		setListener();
	}
	
	private void findViewById() {
		layout = (RelativeLayout)findViewById(R.id.checkpwd_activity_layout_bg);
		backLayout = (LinearLayout)findViewById(R.id.checkpwd_back);
		name = (TextView)findViewById(R.id.checkpwd_gateway_name_tx);
		pwdEdit = (EditText)findViewById(R.id.checkpwd_edit);
		login = (Button)findViewById(R.id.checkpwd_login);
		visitor = (Button)findViewById(R.id.checkpwd_visitor);
		mTitleLayout = (RelativeLayout) findViewById(R.id.checkpwd_title_layout);
	}
	
	private void init() {
		// The stored title color is also used as the login button's background.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		login.setBackgroundResource(titleBg);
		/**换背景图片*/
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		layout.setBackgroundResource(resid);
		

		// Shows an empty name when none has been stored yet.
		name.setText(ZHPrefsUtil.getInstance().getString("GatewayName", ""));
	}
	
	private void setListener() {
		login.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				if (!ZHAppUtil.isOnline(CheckPasswordActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
					return;
				}
				// The trim is used only for the emptiness check; the filtered but untrimmed value
				// is what gets hashed and sent.
				String newPwd = EditUtil.StringFilter(pwdEdit.getText().toString());
				if (newPwd == null || newPwd.trim().equals("")) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog appears before the worker starts and cannot be cancelled, so the user
				// waits until go dismisses it.
				showLoginDialog();
				openLoginPool(newPwd);
			}
		});
		
		// Visitor login skips the field check and the loading dialog, going straight to the
		// request.
		visitor.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				if (!ZHAppUtil.isOnline(CheckPasswordActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
					return;
				}
				/**直接访客登录*/
				openLoginPool(VISITOR_PWD);
			}
		});
		
		backLayout.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View view) {
				finish();		
			}
		});
		
	}
	
	private void openLoginPool(final String gatewaypwd) {
		ThreadPool.execute(new Runnable() {
			public void run () {
				// Only real passwords are hashed; the visitor value "0" is sent as it is.
				String pwd = VISITOR_PWD;
				if (!gatewaypwd.equals(VISITOR_PWD)) {
					pwd = MD5.md5(gatewaypwd);
				}

				String loginResult = null;
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if(isLocal){
					loginResult = CommonPollTask.doAsynRequest(getApplicationContext(), Values.login_Url(getApplicationContext(), pwd, 1), "cgs_get_login", false, Settings.TIMEOUT_NORMAL);
				}else{
					loginResult = HttpAccessTo.post(HttpAccessTo.get_Login_Params(getApplicationContext(), pwd));
				}
				// An empty reply is failure; a non-empty one is judged by jugdeLogin, which also
				// runs on this worker thread and only posts messages.
				if (!loginResult.equals("")) {
					jugdeLogin(loginResult, gatewaypwd);
				}
				else {
					Logger.e(TAG, "登录失败");
					sendMsg(Settings.MSGWHAT_FAILURE);
				}
			}

		});
	}
	
    @SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            go(msg.what);
        }     
    };
	
	private void sendMsg(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Status 0 with a parsable login result is success, status 0 with an unparsable result is
	 * failure, and any other status posts MSGWHAT_PWD_WORNG, e.g. status 17 shows the
	 * wrong-credentials toast.
	 */
	private void jugdeLogin(final String result, final String gatewaypwd) {
		int status = JsonAllResult.jsonStatus(result);
		switch (status) {
		case 0:
			//登陆成功
			LoginResult loResult = JsonAllResult.jsonLogin(result);
			if(loResult != null){
				/**网关的授权标识*/
				ZHPrefsUtil.getInstance().putBoolean("IsAllow", loResult.isAutoConnect());
				/**网关的权限等级*/
				ZHPrefsUtil.getInstance().putInt("Level", loResult.getClientLevel());
				
				ZHPrefsUtil.getInstance().putString("GatewayName", loResult.getGatewayName());
				
				// The key is "LocalPwd" followed by the gateway id, so each gateway keeps its own
				// stored password; with no id stored the key is just "LocalPwd", and a visitor
				// login stores "0".
				String gatewayid = ZHPrefsUtil.getInstance().getString("GatewayID", "");
				ZHPrefsUtil.getInstance().putString("LocalPwd" + gatewayid, gatewaypwd);
				sendMsg(Settings.MSGWHAT_SUCCESS);	
			} else {
				sendMsg(Settings.MSGWHAT_FAILURE);
			}
			break;
			
		default:
			sendMsg(Settings.MSGWHAT_PWD_WORNG);
			break;
		}
	}
	
	private void go(int what) {
		// The dialog is dismissed before the switch so it closes for every result code.
		if(loginDialog != null && loginDialog.isShowing()){
			loginDialog.dismiss();
		}
		switch (what) {
		case Settings.MSGWHAT_SUCCESS:
			// Any existing SideslipOneActivity instance is finished before the main interface is
			// opened.
			if (SideslipOneActivity.instance != null) {
				SideslipOneActivity.instance.finish();
			}
			startActivity(MaininterfaceOneActivity.class,null);
			break;
		// Both failure codes show the same toast.
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "账号或密码错误，请重新输入。", Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_PWD_WORNG:
			Toast.makeText(getApplicationContext(), "账号或密码错误，请重新输入。", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A new dialog is built for each login; it cannot be dismissed by the back key or by touching
	 * outside it.
	 */
	private void showLoginDialog(){
		loginDialog = new LoadingDialog(this);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	
	/**
	 * Attaches the bundle only when one is given, then finishes this screen, so pressing back from
	 * the started activity does not return here.
	 */
	private void startActivity(Class<?> target, Bundle bundle) {
		Intent intent = new Intent(this,target);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}
}
