/*
 * Lets the user rename a client device and change its permission level, starting from a
 * LevelResult passed in the intent under "ClientLevelInfo". The level list comes from
 * MoreUtil.userMoresData(), and a row's position is used directly as the level number, so
 * currentLevel holds the selected row and formerLevel the level the client had on entry. On
 * confirm, a level request and a name request run on ThreadPool, through CommonPollTask when the
 * "IsLocal" preference is set or through HttpAccessTo otherwise. The level request is sent only
 * for another device whose level changed. Each worker maps its reply to a message code and posts
 * it to mHandler, so go() updates the views on the main thread.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.LevelResult;
import com.PridaTor.android.result.More;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.MoreUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.DrawerView;

import java.util.List;

public class ClientManageSetActivity extends ZHActivity {
	public static String TAG = ClientManageSetActivity.class.getSimpleName();

	// top显示区
	private LinearLayout back, confirm;

	// 内容显示区
	private ProgressBar bar; // loading bar
	private ClientSetAdapter clientSetAdapter;

	private EditText nameEdit;
	private TextView deviceId;
	private TextView lastTime;
	private ListView levelLv;

	// activity背景
	private LinearLayout backgroundLayout;
	private RelativeLayout mTitleLayout;

	/**
	 * Client being edited, read from the intent extra in init(); the click handlers and go()
	 * compare its client ID with this device's ID.
	 */
	private LevelResult curLevelInfo;

	/**
	 * Level the client had when the screen opened; it decides which rows can be picked and which
	 * are drawn enabled.
	 */
	private int formerLevel; // 这里表示原先的权限等级
	/**
	 * Selected row, equal to a level number; -1 means no client info was loaded, and confirm skips
	 * the level request in that case.
	 */
	private int currentLevel = -1; // 这里表示要修改的权限
	/**
	 * Filtered name from the last confirm, kept so go() can store it in preferences once the name
	 * change succeeds.
	 */
	private String curMasterName = "";

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			go(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientset_activity);

		// Views must be bound before init() fills them and setListener() attaches handlers.
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		backgroundLayout = (LinearLayout) findViewById(R.id.clientset_activity_layout_bg);
		back = (LinearLayout) findViewById(R.id.clientset_back);
		confirm = (LinearLayout) findViewById(R.id.clientset_confirm);

		bar = (ProgressBar) findViewById(R.id.clientset_probar);

		nameEdit = (EditText) findViewById(R.id.clientset_mastername_edit);
		deviceId = (TextView) findViewById(R.id.clientset_deviceid_tx);
		lastTime = (TextView) findViewById(R.id.clientset_lasttime_tx);

		levelLv = (ListView) findViewById(R.id.clientset_lv);
		mTitleLayout = (RelativeLayout) findViewById(R.id.secondlimit_title_background);
	}

	private void init() {
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);

		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",
				R.drawable.background_2);
		backgroundLayout.setBackgroundResource(resid);

		curLevelInfo = getIntent().getParcelableExtra("ClientLevelInfo");

		if (curLevelInfo != null) {
			// Both start at the stored limit, so that row is highlighted and confirm sends no
			// level request until another row is chosen.
			currentLevel = curLevelInfo.getLimit();
			formerLevel = curLevelInfo.getLimit();

			String masterName = curLevelInfo.getMastername();
			if (masterName != null) {
				// A blank or literal "(null)" name falls back to the client's OS string; a null
				// name is passed to setText unchanged.
				if (masterName.trim().equals("") || masterName.equals("(null)")) {
					masterName = curLevelInfo.getClientOs();
				}
			}
			nameEdit.setText(masterName);
			deviceId.setText(curLevelInfo.getClientID());
			lastTime.setText(curLevelInfo.getLastTime());
		}

		clientSetAdapter = new ClientSetAdapter(this,
				MoreUtil.userMoresData());
		levelLv.setAdapter(clientSetAdapter);
		// 计算levelLv的高度
		ListHeightUtil.setListViewHeight(levelLv, clientSetAdapter);

	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		levelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 are ignored for a client whose former level is 2 or 3, and row 2 is
				// ignored otherwise, matching the rows getView() disables. For example,
				// formerLevel 1 and a tap on row 3 set currentLevel to 3.
				if (formerLevel == 2 || formerLevel == 3) {
					if (position == 0 || position == 1) {
						return;
					}
				} else if (position == 2) {
					return;
				}

				// The device running the app may not change its own level; for any other device
				// the selection moves and the list redraws the highlight.
				if (curLevelInfo.getClientID().equals(
						ZHAppUtil
								.getDeviceID(ClientManageSetActivity.this))) {
					Toast.makeText(getApplicationContext(), "不能修改自己的权限", Toast.LENGTH_SHORT)
							.show();
				} else {
					currentLevel = position;
					if (clientSetAdapter != null) {
						clientSetAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, the shared base handler reports a network error and nothing is
				// sent.
				if (!ZHAppUtil.isOnline(ClientManageSetActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					if (clientSetAdapter != null) {
						curMasterName = EditUtil.StringFilter(nameEdit
								.getText().toString());
						// 用户名为空提示
						if (curMasterName == null || curMasterName.trim().equals("")) {
							Toast.makeText(getApplicationContext(), "用户名称不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							// Progress shows and confirm hides until go() restores them on the
							// first reply that arrives.
							bar.setVisibility(View.VISIBLE);
							confirm.setVisibility(View.INVISIBLE);
							// 修改他人权限
							if (!curLevelInfo.getClientID().equals(
									ZHAppUtil
											.getDeviceID(ClientManageSetActivity.this))) {
								// 若权限改变
								if (currentLevel != -1
										&& currentLevel != formerLevel) {
									// Runs alongside the name request, and each request posts its
									// own result code.
									openLevelPool(curLevelInfo.getClientID(),
											currentLevel);
								}
							}
							// The name request is always sent; only its success closes the screen.
							openMasterNamePool(curLevelInfo.getClientID(),
									curMasterName);
						}
					}
				}
			}
		});
	}

	/**
	 * Wraps a code in a message for mHandler; called from pool threads.
	 */
	private void sendMsg(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread for every posted code, first hiding progress and showing confirm
	 * again. A level success only redraws the list, while a name success closes the screen and,
	 * for this device's own entry, saves the name under "MasterName" and refreshes the drawer.
	 */
	private void go(int what) {
		bar.setVisibility(View.GONE);
		confirm.setVisibility(View.VISIBLE);
		switch (what) {
		case Settings.MSGWHAT_SUCCESS:
			// 修改权限成功
			if (clientSetAdapter != null) {
				clientSetAdapter.notifyDataSetChanged();
			}
			break;
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getApplicationContext(), "您没有操作权限", Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_ALTER_SUCCESS:
			if (curLevelInfo.getClientID().equals(
					ZHAppUtil
							.getDeviceID(ClientManageSetActivity.this))) {
				ZHPrefsUtil.getInstance().putString("MasterName",
						curMasterName);
				DrawerView.updateMaterName();
			}
			finish();
			break;
		}
	}
	
	/**
	 * Renders one row per More entry and reads the activity's currentLevel and formerLevel, so
	 * notifyDataSetChanged() after changing them redraws the highlight and the enabled states.
	 */
	private class ClientSetAdapter extends ArrayAdapter<More> {
		private Context mContext;
		public ClientSetAdapter(Context context, List<More> objects) {
			super(context, 0, objects);
			mContext = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.clientset_activity_item, null);
			TextView limitName = (TextView) view
					.findViewById(R.id.clientmanageset_list_item_limitname);
			TextView limitTx = (TextView) view
					.findViewById(R.id.clientmanageset_list_item_limittx);
			RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.layout_02);
			ImageView mImageView = (ImageView) view
					.findViewById(R.id.clientmanageset_list_item_img);
			ImageView mChoice = (ImageView) view
					.findViewById(R.id.clientmanageset_list_item_choice);

			More more = getItem(position);
			limitName.setText(more.getName());
			limitTx.setText(more.getContent());
			mImageView.setImageResource(more.getResid());
			mChoice.setImageResource(R.drawable.theme_bg_seleted);
			// The selection overlay shows only on the row whose position equals currentLevel.
			mLayout.setVisibility(View.INVISIBLE);
			if (position == currentLevel) {
				mLayout.setVisibility(View.VISIBLE);
			}

			// A former level of 2 or 3 enables only rows 2 and 3; any other former level disables
			// only row 2.
			if (formerLevel == 2 || formerLevel == 3) {
				if (position == 2 || position == 3) {
					view.setEnabled(true);
				} else {
					view.setEnabled(false);
				}
			} else {
				if (position == 2) {
					view.setEnabled(false);
				} else {
					view.setEnabled(true);
				}
			}
			return view;
		}
	}

	/**
	 * Picks the confirmation text by level, with 0, 1 and 2 each having their own text and any
	 * other value getting the blacklist text. The positive button reports a network error when the
	 * device is offline.
	 */
	private void alterLevelDialog(int curLevel) {
		String message = "";
		if (curLevel == 0) {
			message = "主人拥有所有权限,确认修改？";
		} else if (curLevel == 1) {
			message = "家人无参数修改权限,确认修改？";
		} else if (curLevel == 2) {
			message = "客人仅在家庭网络内进行开关控制,确认修改？";
		} else {
			message = "黑名单将禁止访问及控制,确认修改？";
		}
		Dialog alterDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 无网络测试
						if (!ZHAppUtil.isOnline(ClientManageSetActivity.this)) {
							instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
						}
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alterDialog.setCancelable(true);
		alterDialog.setCanceledOnTouchOutside(true);
		alterDialog.show();
	}
	
	private void openMasterNamePool(final String modifyclientid, final String mastername) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 300 ms before sending, so when both requests start together the level
					// request begins first.
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				// The "IsLocal" preference selects CommonPollTask with a URL built by Values, or
				// else an HTTP POST with parameters from HttpAccessTo.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				String masterResult = "";
				if (isLocal) {
					masterResult = CommonPollTask.doAsynRequest(
							ClientManageSetActivity.this,
							Values.doMaterName_Url(ClientManageSetActivity.this,
									modifyclientid, mastername),
							"cgs_do_mastername", false, Settings.TIMEOUT_NORMAL);
				} else {
					masterResult = HttpAccessTo
							.post(HttpAccessTo.do_MasterName_Params(
									ClientManageSetActivity.this, modifyclientid,
									mastername));
				}

				// 修改失败
				if (masterResult == null || masterResult.equals("")) {
					sendMsg(Settings.MSGWHAT_FAILURE);
				} else if (masterResult != null && !masterResult.equals("")) {
					// Status 0 maps to MSGWHAT_ALTER_SUCCESS, 12 to no permission and any other
					// status to failure; a null or empty reply has already been treated as
					// failure.
					int status = JsonAllResult.jsonStatus(masterResult);
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_ALTER_SUCCESS);
					} else if (status == 12) {
						// 无操作权限
						sendMsg(Settings.MSGWHAT_NO_PERMISSION);
					} else {
						// 请求失败
						sendMsg(Settings.MSGWHAT_FAILURE);
					}
				}
			}
		});
	}

	/**
	 * Uses the same transport choice as openMasterNamePool but with no initial delay. The level
	 * goes as a number in the local URL and as its decimal string in the POST parameters.
	 */
	private void openLevelPool(final String modifyclientid, final int level) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				String levelResult = "";
				if (isLocal) {
					levelResult = CommonPollTask.doAsynRequest(
							ClientManageSetActivity.this,
							Values.doLevel_Url(ClientManageSetActivity.this,
									modifyclientid, level), "cgs_do_level",
							false, Settings.TIMEOUT_NORMAL);
				} else {
					levelResult = HttpAccessTo.post(HttpAccessTo
							.do_Level_Params(ClientManageSetActivity.this,
									modifyclientid, level + ""));
				}

				if (levelResult == null || levelResult.equals("")) {
					sendMsg(Settings.MSGWHAT_FAILURE);
				} else if (levelResult != null && !levelResult.equals("")) {
					int status = JsonAllResult.jsonStatus(levelResult);
					// Success here posts MSGWHAT_SUCCESS, which only refreshes the list and does
					// not close the screen.
					if (status == 0) {
						sendMsg(Settings.MSGWHAT_SUCCESS);
					} else if (status == 12) {
						// 无操作权限
						sendMsg(Settings.MSGWHAT_NO_PERMISSION);
					} else {
						// 请求失败
						sendMsg(Settings.MSGWHAT_FAILURE);
					}
				}
			}
		});
	}
}
