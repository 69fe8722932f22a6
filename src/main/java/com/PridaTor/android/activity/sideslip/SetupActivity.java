/*
 * Shows a settings screen whose rows open other screens. It hides rows according to a stored
 * "Level" value and the "IsLocal" flag, and lets the user choose whether new clients may connect.
 * onCreate binds views through findViewById(), sets the update marker and gateway name, then wires
 * the click listeners. The connect buttons call connectDialog; its confirm button passes the
 * chosen status to openAllowConnectPool, which sends the request on a ThreadPool thread, stores
 * "IsAllow" on success and otherwise posts an error code to mHandler. The static fields textview
 * and left_slide_gateway_update_ivFD are shared with the static updateGatewayInfo, so they must be
 * bound by an instance first.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.activity.ChangeNameActivity;
import com.PridaTor.android.activity.ChangePasswordActivity;
import com.PridaTor.android.activity.ClientManageActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.DialogUtils;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 *
 * 控制台 设置 账户号管理
 */
public class SetupActivity extends Activity {
	String Vernum;
	private LinearLayout mBack;
	private RelativeLayout mTitleLayout;// 标题栏
	private RelativeLayout Accountnumber, two, select, Four, Six,
			SEX;// 账户号管理
                private RelativeLayout Five;
	public Button btn1, btn2;
	public boolean cc;
	 /**
	  * Set by connectDialog to match the chosen direction: true for allow, false for forbid. The
	  * cancel handler ends by setting it false.
	  */
	 public boolean bb;
	private static final int DIALOG_6 = 7;
	public String test;
	TextView txt;
        private static final int LEVEL_MATER = 0;
        private static final int LEVEL_USER = 2;
	private static final int LEVEL_BLACK = 3;
	private static final int LEVEL_FAMILY = 1;
	/**
	 * Static so the static updateGatewayInfo and other callers can reach this screen's views;
	 * findViewById() assigns it each time an instance is created.
	 */
	public static ImageView left_slide_gateway_update_ivFD;
	String date;

	/**
	 * Static, so it outlives a single instance; onCreate clears it on every creation so an earlier
	 * value does not carry over.
	 */
	private static UpdateResult updateResult = null;
	public boolean isLatest = true;
	/**
	 * Holds the gateway name; written only by updateGatewayInfo from the "GatewayName" preference.
	 */
	public static TextView textview;
	public boolean beall;
	public boolean bool;

	/**
	 * 当前连接状态(1=允许连接、0=禁止连接)
	 */
	private int currentConnectStatus = CONNECT_OPEN;
	/**
	 * These two values are what openAllowConnectPool sends as isallow: CONNECT_OPEN (1) allows new
	 * clients and CONNECT_CLOSE (0) forbids them.
	 */
	private static final int CONNECT_CLOSE = 0x00;
	private static final int CONNECT_OPEN = 0x01;

	private int connectStatus = CONNECT_OPEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById() must run before initUpdateMark() and updateGatewayInfo(): both write to the
		// static views it assigns, and would throw NullPointerException if they were still unset.
		setContentView(R.layout.activity_setup);
		updateResult = null;
		findViewById();
		initUpdateMark();

		updateGatewayInfo();
		// 背景
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		// With no stored level the value is -1, which falls to the default branch and leaves every
		// row visible, the same as LEVEL_MATER (0).
		int myLevel = ZHPrefsUtil.getInstance().getInt("Level", -1);
		
		// Levels 1, 2 and 3 hide the same six rows, so only Accountnumber and the back button
		// remain for them.
		switch (myLevel) {
		case LEVEL_MATER:
			break;
		case LEVEL_USER:
			two.setVisibility(View.GONE);
			select.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
                             Five.setVisibility(View.GONE);
			Six.setVisibility(View.GONE);
			SEX.setVisibility(View.GONE);
			break;
		case LEVEL_FAMILY:
			two.setVisibility(View.GONE);
			select.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
                             Five.setVisibility(View.GONE);
			Six.setVisibility(View.GONE);
			SEX.setVisibility(View.GONE);
			break;
		case LEVEL_BLACK:
			two.setVisibility(View.GONE);
			select.setVisibility(View.GONE);
			Four.setVisibility(View.GONE);
                             Five.setVisibility(View.GONE);
			Six.setVisibility(View.GONE);
			SEX.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// This check runs after the level switch, so even level 0 loses the Six (upgrade) and SEX
		// (Wi-Fi) rows when not on the local network.
		boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
		if (!isLocal) {
			Six.setVisibility(View.GONE);
			SEX.setVisibility(View.GONE);
		}
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back starts MaininterfaceOneActivity with extra "true" and finishes this screen
				// instead of returning through the back stack.
				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, MaininterfaceOneActivity.class);
				beall = true;
				intent.putExtra("extra", "true");
				startActivity(intent);
				finish();

			}
		});

		Accountnumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, AccountnumberActivity.class);
				startActivity(intent);

			}
		});

		two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, ChangeNameActivity.class);
				startActivity(intent);

			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(SetupActivity.this);

		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		Four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                                              // Calls the private two-argument helper below, not
                                              // Activity.startActivity; a null bundle adds no
                                              // extras.
                                              startActivity(ChangePasswordActivity.class, null);
			}
		});
		Five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(ClientManageActivity.class, null);
			}
		});

		Six.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isLatest comes from initUpdateMark. The two checks are exclusive, so exactly one
				// intent is sent: extra "true" when no update is flagged, "false" when one is.
				if (isLatest == true) {
					Intent intent = new Intent();
					intent.putExtra("extra", "true");
					intent.setClass(SetupActivity.this, UpgradeActivity.class);
					startActivity(intent);
				}
				if (isLatest == false) {
					Intent intent = new Intent();
					intent.putExtra("extra", "false");
					intent.setClass(SetupActivity.this, UpgradeActivity.class);
					startActivity(intent);
				}
			}
		});

		// Defaults to true, so without a stored choice btn1 (allow) starts selected; otherwise the
		// selection shows the last value saved by openAllowConnectPool.
		boolean isAllowConnect = ZHPrefsUtil.getInstance().getBoolean("IsAllow", true);
		System.out.println("isAllowConnect : " + isAllowConnect);
		if (isAllowConnect) {
			btn1.setSelected(true);
			btn2.setSelected(false);
		} else {
			btn2.setSelected(true);
			btn1.setSelected(false);
		}
		String test = getIntent().getStringExtra("name");

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection changes before the user confirms. Confirm does not revert it on
				// failure; cancel shows the stored "IsAllow" choice again.
				btn1.setSelected(true);
				btn2.setSelected(false);

				connectDialog(true);

			}
		});

		// Same as btn1, but selects the forbid button and passes false, so connectDialog prepares
		// CONNECT_CLOSE.
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn1.setSelected(false);
				btn2.setSelected(true);

				connectDialog(false);

			}
		});

		SEX.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, WiFiNetWorkActivity.class);
				startActivity(intent);
				// Unlike the other rows, opening the Wi-Fi screen also finishes this activity.
				finish();

			}
		});

	}

	/**
	 * A non-empty "name" extra shows the update marker and sets isLatest to false; a missing or
	 * empty extra hides it and sets isLatest to true. Six's click handler passes isLatest on to
	 * UpgradeActivity as the string "extra".
	 */
	public void initUpdateMark() {
		Intent intent = SetupActivity.this.getIntent();
		String updateFlag = intent.getStringExtra("name");
		System.out.println("nmnmmnmmnmnmnmnmnmnmnmn");
		if (updateFlag != null && !updateFlag.equals("")) {
			left_slide_gateway_update_ivFD.setVisibility(View.VISIBLE);
			isLatest = false;
			System.out.println("ccccccccccccccccccccccccccccccccc");
		} else {
			left_slide_gateway_update_ivFD.setVisibility(View.GONE);
			isLatest = true;
			System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqqq");
		}
		System.out.println("test" + updateFlag);
		System.out.println("test" + getIntent().getStringExtra("name"));

	}

	private void findViewById() {

		mTitleLayout = (RelativeLayout) findViewById(R.id.onelamp_title_backgrounds);
		mBack = (LinearLayout) findViewById(R.id.lampone_back_btns);
		Accountnumber = (RelativeLayout) findViewById(R.id.Accountnumber);
		two = (RelativeLayout) findViewById(R.id.two);
		select = (RelativeLayout) findViewById(R.id.select);
		Four = (RelativeLayout) findViewById(R.id.Four);
                       Five = (RelativeLayout) findViewById(R.id.Five);
		Six = (RelativeLayout) findViewById(R.id.Six_gj);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		textview = (TextView) findViewById(R.id.textview);
		left_slide_gateway_update_ivFD = (ImageView) findViewById(R.id.left_slide_gateway_update_ivFD);

		SEX = (RelativeLayout) findViewById(R.id.SEX);
		TextView txt = (TextView) findViewById(R.id.txt);

	}

	/**
	 * 启动一个Activity
	 */
	private void startActivity(Class<?> c, Bundle b) {
		// Extras are copied only when a bundle is given; callers here pass null, so the target
		// gets a bare intent.
		Intent intent = new Intent();
		intent.setClass(this, c);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	/**
	 * Only DIALOG_6 adds content and buttons; any other id still shows the builder's empty dialog.
	 */
	public void CreatDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		// 自定义框
		case DIALOG_6:
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.test, null); // 加载自定义对话框布局文件
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("自定义输入框");
			builder.setView(textEntryView);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
					EditText password = (EditText) textEntryView.findViewById(R.id.etPassWord);
					// Shows both field values in a second dialog through showDialog after the
					// first dialog's confirm button.
					showDialog("姓名 ：" + userName.getText().toString() + "密码：" + password.getText().toString());
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			break;
		}
		builder.create().show();

	}

	private void showDialog(String str) {
		new AlertDialog.Builder(this).setMessage(str).show();
	}

	/**
	 * 连接 dialog
	 *
	 * @param isAllowConnect
	 */
	private void connectDialog(boolean isAllowConnect) {
		String message = "";
		if (isAllowConnect) {
			message = "MOGO盒子将允许新的客户端连接，是否确认修改？";
			// The choice is kept in a field because the confirm listener reads
			// currentConnectStatus only when it is pressed.
			currentConnectStatus = CONNECT_OPEN;
			bb = true;

		} else {
			message = "MOGO盒子将禁止新的客户端连接，是否确认修改？";
			currentConnectStatus = CONNECT_CLOSE;
			bb = false;

		}
		 	View viewCo = LayoutInflater.from(this).inflate(R.layout.dialog_center_tx, null);
                                   	TextView coTx = (TextView) viewCo.findViewById(R.id.dialog_center_tx);
                                   	EditText editext_textd = (EditText) viewCo.findViewById(R.id.editext_textd);
                                   	// Not focusable, so the field serves only as a read-only
                                   	// heading showing the fixed text.
                                   	editext_textd.setFocusable(false);
                                   	editext_textd.setText("更改连接设置");
                                   	coTx.setText(message);
                                   	DialogUtils.showAlert(SetupActivity.this, true, "", viewCo, "确定", "取消", new DialogInterface.OnClickListener() {

                                   		@Override
                                   		public void onClick(DialogInterface dialog, int which) {
                                   			// The request starts only on confirm and runs
                                   			// asynchronously. The dialog closes at once and the
                                   			// stored "IsAllow" changes later, if the request
                                   			// succeeds.
                                   			openAllowConnectPool(currentConnectStatus);
                                   			dialog.dismiss();
                                   		}
                                   	}, new DialogInterface.OnClickListener() {

                                   		@Override
                                   		public void onClick(DialogInterface dialog, int which) {
                                   			bb = true;
                                   			// Cancel rebuilds the selection from the stored
                                   			// "IsAllow" (default true), with btn2 always set
                                   			// opposite to btn1, undoing the tentative selection.
                                   			btn1.setSelected(ZHPrefsUtil.getInstance().getBoolean("IsAllow", true));
                                   			btn2.setSelected(!btn1.isSelected());
                                   			System.out.println("bbbbbbbb" + bb);
                                   			bb = false;
                                   			dialog.dismiss();
                                   		}
                                   	});


	}

	/**
	 * 修改允许连接
	 *
	 *            1=允许、0=禁止
	 */
	private void openAllowConnectPool(final int isallow) {
		// The network call runs on a pool thread; results go back only through sendMsg to mHandler
		// or through the preference write.
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String allowResult = null;
				// Local mode polls the device through CommonPollTask with the normal timeout;
				// otherwise the same isallow value goes by HTTP POST through HttpAccessTo.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				if (isLocal) {
					allowResult = CommonPollTask.doAsynRequest(SetupActivity.this,
							Values.doAllowConnect_Url(SetupActivity.this, isallow), "cgs_do_autoconnect", false,
							Settings.TIMEOUT_NORMAL);
				} else {
					allowResult = HttpAccessTo.post(HttpAccessTo.do_AutoConnect_Params(SetupActivity.this, isallow));
				}
				// A null or empty response counts as a request error, and no parsing is attempted.
				if (allowResult == null || allowResult.equals("")) {
					sendMsg(REQUEST_ERROR, null);
					return;
				}
				// Status 0 means success and 12 a timeout; every other status is reported as
				// REQUEST_ERROR.
				int status = JsonAllResult.jsonStatus(allowResult);
				if (status == 0) {
					// On success the stored flag follows the value sent: true for 1, false for 0.
					// No message is posted in this case.
					if (isallow == CONNECT_OPEN) {
						ZHPrefsUtil.getInstance().putBoolean("IsAllow", true);
					} else {
						ZHPrefsUtil.getInstance().putBoolean("IsAllow", false);
					}
				} else if (status == 12) {
					sendMsg(REQUEST_TIMEOUT, null);
				} else {
					sendMsg(REQUEST_ERROR, null);
				}
			}
		});
	}

	/**
	 * 异步 请求
	 */
	private static final int REQUEST_TIMEOUT = 0x04;
	private static final int REQUEST_ERROR = 0x03;

	/**
	 * 发送消息
	 *
	 * @param m
	 */
	private void sendMsg(int m, Object o) {
		// obtainMessage takes a pooled Message that already targets mHandler; obj stays unset when
		// o is null.
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		if (o != null) {
			msg.obj = o;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity instance is built, so it uses that thread's Looper and messages
	 * sent from pool threads are delivered there. No message handling is overridden.
	 */
	Handler mHandler = new Handler() {
	};

/**
 * Static, so any caller can refresh the name, but only after an instance has run findViewById() to
 * assign textview. The name comes from the "GatewayName" preference.
 */
public static void updateGatewayInfo() {
		String gatewayname =  ZHPrefsUtil.getInstance().getString("GatewayName");
		textview.setText(gatewayname);
	}

	
}
