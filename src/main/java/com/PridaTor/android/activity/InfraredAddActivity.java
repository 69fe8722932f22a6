/*
 * Lets the user pick a remote-control template from a gallery, give it a name, and create it.
 * Selecting a gallery item sets selectIndex and fills in the name. The create button then branches
 * on that index: 0–3 copy a mode infrared, 4 hands off to the custom-remote screen, and 5–6 copy a
 * local infrared unless one of that type already exists. Creation runs on a thread pool and posts
 * a result code back to mHandler, which closes the loading dialog and either finishes the screen
 * or shows a toast.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.adapter.InfraredGalleryAdapter;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.PackJsonUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LoadingDialog;

import java.util.List;

public class InfraredAddActivity extends ZHActivity {
	private RelativeLayout mTitleLayout;
	private ImageView back;
	private ProgressBar titleBar;

	private Gallery gallery;
	private InfraredGalleryAdapter adapter;
	private EditText editText;
	private Button create;
	private LoadingDialog loginDialog;
	private List<RemoteResult> allInfList;
	/**
	 * names and resid are parallel arrays indexed by selectIndex, so names[i] is shown for the
	 * icon resid[i]; for example, index 5 pairs names[5] with "remote_2".
	 */
	private String[] names = { "电视", "空调", "音响", "机顶盒", "自定义", "小米电视",
			"乐视电视" };
	private String[] resid = { "remote_3", "remote_5", "remote_6", "remote_4",
			"remote_0", "remote_2", "remote_1" };

	public static final String TAG = InfraredAddActivity.class.getSimpleName();
	/**
	 * Once an item is selected, onItemSelected overwrites this with the gallery position modulo
	 * names.length, giving a value from 0 to 6.
	 */
	private int selectIndex = 20;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			go(msg.what, msg.obj);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_dialog_add);
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.infraredadd_title_btn);
		gallery = (Gallery) findViewById(R.id.infrared_add_gallery);
		editText = (EditText) findViewById(R.id.infrared_add_edit);
		create = (Button) findViewById(R.id.infrared_add_sure_btn);
		titleBar = (ProgressBar) findViewById(R.id.infrared_add_probar);
		mTitleLayout = (RelativeLayout) findViewById(R.id.infraredadd_title_background);
	}

	private void init() {
		// The stored preference is a color resource id shared by the title bar and the create
		// button, with green as the default.
		int titleBg = ZHPrefsUtil.getInstance().getInt(
				"DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
		create.setBackgroundResource(titleBg);
		allInfList = ZHApplication.getInstance().getRemoteList();
		adapter = new InfraredGalleryAdapter(this);
		gallery.setAdapter(adapter);
		// Starting on position 4 matches the prefilled name names[4], the custom entry.
		gallery.setSelection(4);
		gallery.setUnselectedAlpha(0.3f);
		gallery.setSpacing(20);
		editText.setText(names[4]);
	}

	private void setListener() {

		create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When there is no network, the error goes through the base message path and
				// nothing is created.
				if (!ZHAppUtil.isOnline(InfraredAddActivity.this)) {
					instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					// After filtering, a null or blank name stops here with a toast, before any
					// dialog is shown.
					String nameStr = EditUtil.StringFilter(editText.getText().toString());
					if (nameStr == null || nameStr.trim().equals("")) {
						Toast.makeText(getApplicationContext(), "名称不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// 0-3 模式红外 m1-m4，4 自定义，5-6 本地红外 s1-s2
						System.out.println(selectIndex);
						// For a mode remote, the fetched template is reset to look new (remoteid
						// -1, empty learned key) before it is packed; the type is "m" plus
						// index+1, so index 2 gives "m3". The loading dialog opened here is
						// dismissed in go.
						if (selectIndex <= 3) {
							showLoginDialog();
							RemoteResult curRemote = ZHApplication.getInstance().getModeInfrared(selectIndex);
							curRemote.setRemoteid(-1);
							curRemote.setLearnedkey("");
							curRemote.setRemoteicon(resid[selectIndex]);
							curRemote.setRemotename(nameStr);
							curRemote.setInfType("m" + (selectIndex + 1));
							String dataInfo = PackJsonUtil.packJson(curRemote);
							Logger.i(TAG, "dataInfo:" + dataInfo);
							openCreateInfraredPool(curRemote, dataInfo);

						} else if (selectIndex == 4) {
							// 自定义红外
							Intent intent = new Intent(
									InfraredAddActivity.this,
									InfraredAddUserActivity.class);
							intent.putExtra("infName", nameStr);
							startActivity(intent);
							finish();
						} else if (selectIndex > 4) {
							// 本地红外
							boolean hasSame = false;
							// Local indices map to template slot selectIndex-5 and type "s" +
							// (selectIndex-4), so index 5 gives slot 0 and "s1", and index 6 gives
							// slot 1 and "s2".
							RemoteResult curRemote = ZHApplication.getInstance().getLocalInfrared(selectIndex - 5);
							curRemote.setRemoteid(-1);
							curRemote.setLearnedkey("");
							curRemote.setRemoteicon(resid[selectIndex]);
							curRemote.setRemotename(nameStr);
							String dataInfo = PackJsonUtil.packJson(curRemote);
							// Every existing remote is scanned for the same sN type; a single
							// match blocks creation and shows a toast instead.
							for (int j = 0; j < allInfList.size(); j++) {
								if (("s" + (selectIndex - 4)).equals(allInfList
										.get(j).getInfType())) {
									hasSame = true;
								}
							}
							if (!hasSame) {
								showLoginDialog();
								curRemote.setInfType("s" + (selectIndex - 4));
								openCreateInfraredPool(curRemote, dataInfo);
							} else {
								Toast.makeText(getApplicationContext(),
										"已存在该本地遥控无法再次添加",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							showLoginDialog();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (adapter != null) {
					adapter.setSelectItem(position);
					// The modulo wraps any gallery position back into the arrays; for example,
					// position 9 gives 9 % 7 = 2, which is names[2] and index 2.
					String itemName = names[position % names.length];
					editText.setText(itemName);
					selectIndex = (position % names.length);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InfraredAddActivity.this.finish();
			}
		});
	}

	/**
	 * The message comes from the handler's pool; obj is set only when non-null, so failure codes
	 * carry no payload.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	private void go(int what, Object obj) {
		// The dialog is dismissed for every code, including unknown ones, so no result can leave
		// it showing.
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		switch (what) {
		// Success closes the screen, while failure and permission codes show a toast and leave the
		// screen open so the user can try again.
		case Settings.MSGWHAT_SUCCESS:
			this.finish();
			break;
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "创建失败",
					Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getApplicationContext(), "您没有操作权限",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	private void showLoginDialog() {
		loginDialog = new LoadingDialog(instance);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}

	private void openCreateInfraredPool(final RemoteResult curRemote,
			final String dataInfo) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// The IsLocal preference picks the transport: CommonPollTask with the
				// "cgs_do_addinf" action and a 10 * 1000 ms timeout, or otherwise an HTTP post.
				// Both are given the same name, icon, type and packed data.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				String createResult = "";
				if (isLocal) {
					createResult = CommonPollTask
							.doAsynRequest(InfraredAddActivity.this, Values
									.createInfrared_Url(
											InfraredAddActivity.this, "",
											curRemote.getRemotename(), curRemote
													.getRemoteicon(), curRemote
													.getInfType(), dataInfo),
									"cgs_do_addinf", false, 10 * 1000);
				} else {
					createResult = HttpAccessTo.post(HttpAccessTo
							.do_addInf_Params(InfraredAddActivity.this, "",
									curRemote.getRemotename(), curRemote
											.getRemoteicon(), curRemote
											.getInfType(), dataInfo));
				}
				// An empty response counts as failure. Status 0 succeeds only when the returned
				// remote id is not -1, and that id is then stored on curRemote; status 0 with id
				// -1 still fails. Status 12 maps to no permission, and any other status is a
				// failure.
				if (!createResult.equals("")) {
					int status = JsonAllResult.jsonStatus(createResult);
					if (status == 0) {
						int remoteid = JsonAllResult.jsonRemoteId(createResult);
						if (remoteid != -1) {
							curRemote.setRemoteid(remoteid);
							sendMsg(Settings.MSGWHAT_SUCCESS, curRemote);
						} else {
							sendMsg(Settings.MSGWHAT_FAILURE, null);
						}
					} else if (status == 12) {// no right
						sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);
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
