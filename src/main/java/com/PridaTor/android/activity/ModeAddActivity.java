/*
 * Builds a screen for creating a new quick mode, which is either a set of switch ports or a set of
 * infrared remotes, and submits it to the server. onCreate wires the views, seeds a blank
 * ModeResult template and loads the application's switch list. It posts message 1 so the switch
 * list is built on the main thread, and starts a background fetch of remotes that comes back as
 * message 502. Row clicks and the select-all boxes keep position-keyed selection maps in step with
 * the selected lists. Confirm sends either a device/port payload or a remote payload through
 * openAlterModePool, whose result, posted back through the same Handler, closes the screen or
 * restores the confirm button.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.fragment.ModeFragment;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.EditUtil;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.SpliUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "ResourceAsColor" })
public class ModeAddActivity extends ZHActivity {
	// Set in onCreate and used as the Context by the worker threads in openAlterModePool and
	// openGetInfraredInfo, and by the time-task Intent.
	public static ModeAddActivity instance;
	public static String TAG = ModeAddActivity.class.getSimpleName();

	private LinearLayout mBack;
	private LinearLayout mConfirm;
	private ProgressBar mCreateBar;
	private EditText mNameEdit;
	private Button mOnBtn;
	private Button mOffBtn;
	private TextView character;
	private RelativeLayout mTimeLayout;
	private TextView mTimeTx;
	private Button mExchangeLeft;
	private Button mExchangeRight;
	private CheckBox mFullSwitchCheck;
	private ListView mSwitchLv;
	private CheckBox mFullRemoteCheck;
	private ListView mRemoteLv;
	private LinearLayout mModeLayout;
	private LinearLayout mRemoteLayout;
	private RelativeLayout mTitleLayout;
	private LinearLayout mExchangeLayout;
	private Button open;
	private Button close;
	private ChoiceRemoteAdapter remoteAdapter;
	private ChoiceSwitchAdapter switchAdapter;
	RefreshableView refreshableView;
	// Time and weekday chosen in TimeTaskActivity. They are sent with every confirm and only
	// change through onActivityResult, or through the close button, which clears runtime only.
	private String runtime = "";
	private String weekday = "";

	// 1 when the on button is highlighted and 0 when the off button is; passed as isSwitch in the
	// confirm payload.
	private int isOn = 1;
	private int isOn2 = 0;
	// True while the switch pane is visible and false while the remote pane is; the confirm
	// handler uses it to choose which payload to send.
	private boolean isMode = true;
	// Template for the new mode. Its modeid of -1 is turned into an empty id in openAlterModePool,
	// and its name is the baseline for the duplicate-name check.
	private ModeResult curMode;
	// allSwitchList holds every switch row. curSwitchList holds the chosen ones, matched by
	// deviceid plus port, and isSelectSwitchMap is keyed by row position in allSwitchList.
	private List<SwitchResult> allSwitchList = new ArrayList<SwitchResult>();
	private List<SwitchResult> curSwitchList = new ArrayList<SwitchResult>();
	private HashMap<Integer, Boolean> isSelectSwitchMap = new HashMap<Integer, Boolean>();
	// Starts as the remotes already attached to modes (initRemote), which serve as the exclusion
	// set for unCheckedRemotes. Message 502 then replaces it with the filtered list shown in the
	// remote ListView.
	private List<RemoteResult> allRemoteList = new ArrayList<RemoteResult>();
	private List<RemoteResult> curRemoteList = new ArrayList<RemoteResult>();
	private HashMap<Integer, Boolean> isSelectRemoteMap = new HashMap<Integer, Boolean>();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.mode_add_activity);
		findViewById();
		init();
		setListener();
		// The refresh listener only waits three seconds and then closes the pull indicator;
		// nothing is reloaded.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {

						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						refreshableView.finishRefreshing();
					}
				}, 0);
		// The time row stays disabled until the open button enables it.
		mTimeLayout.setClickable(false);

	}

	private void findViewById() {
		mBack = (LinearLayout) findViewById(R.id.mode_add_back);
		mConfirm = (LinearLayout) findViewById(R.id.mode_add_confirm);
		mCreateBar = (ProgressBar) findViewById(R.id.mode_add_title_bar);
		mNameEdit = (EditText) findViewById(R.id.mode_add_name_edit);
		mOnBtn = (Button) findViewById(R.id.mode_add_switch_on);
		mOffBtn = (Button) findViewById(R.id.mode_add_switch_off);
		mTimeLayout = (RelativeLayout) findViewById(R.id.mode_add_timetask_layout);
		mTimeTx = (TextView) findViewById(R.id.mode_add_tasktime_tx);
		mExchangeLeft = (Button) findViewById(R.id.mode_add_title_exchange_btn_left);
		mExchangeRight = (Button) findViewById(R.id.mode_add_title_exchange_btn_right);
		mFullSwitchCheck = (CheckBox) findViewById(R.id.mode_add_switch_checkbox);
		mSwitchLv = (ListView) findViewById(R.id.mode_add_switch_lv);
		mFullRemoteCheck = (CheckBox) findViewById(R.id.mode_add_remote_checkbox);
		mRemoteLv = (ListView) findViewById(R.id.mode_add_remote_lv);
		mRemoteLayout = (LinearLayout) findViewById(R.id.mode_add_remote_layout);
		mModeLayout = (LinearLayout) findViewById(R.id.mode_add_mode_layout);
		mTitleLayout = (RelativeLayout) findViewById(R.id.mode_add_title_background);
		mExchangeLayout = (LinearLayout) findViewById(R.id.mode_add_title_exchange_layout);
		open = (Button) findViewById(R.id.open);
		close = (Button) findViewById(R.id.close);
		character = (TextView) findViewById(R.id.character);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
	}

	// Order matters here: initSwitch reads the name field, initCurSwitchInfo needs curMode, and
	// sendMsg(1) posts the switch adapter build so it runs after the lists are filled. initRemote
	// must fill allRemoteList before the fetch finishes, because unCheckedRemotes compares against
	// it.
	private void init() {
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(themeColor);
		curMode = new ModeResult();
		curMode.setDevices("");
		curMode.setPorts("");
		curMode.setIsSwitch(1);
		curMode.setModeid(-1);
		curMode.setModename("新建快捷");
		curMode.setRuntime("");
		curMode.setWeekday("");
		isMode = true;
		initSwitch(curMode.getIsSwitch());
		initTimeSwitch();
		initCurSwitchInfo(curMode);
		runtime = curMode.getRuntime();
		weekday = curMode.getWeekday();
		sendMsg(1, null);
		initRemote();
		openGetInfraredInfo();
	}

	// Collects the non-null remote of each mode in ModeFragment.instance.modeList; it reads that
	// static instance directly, so it expects ModeFragment to have been created. An empty or null
	// mode list leaves allRemoteList empty.
	private void initRemote() {
		if (ModeFragment.instance.modeList != null
				&& ModeFragment.instance.modeList.size() > 0) {
			for (int i = 0; i < ModeFragment.instance.modeList.size(); i++) {
				if (ModeFragment.instance.modeList.get(i).getRemote() != null)
					allRemoteList.add(ModeFragment.instance.modeList.get(i)
							.getRemote());

			}

		}

	}

	// Copies the application's switch list, then picks the selected switches from the mode's
	// pipe-separated ports and devices, taken pairwise by index. For example, ports "1|2" with
	// devices "5|5" selects the switches with device 5 port 1 and device 5 port 2. Mode id 1
	// selects everything. Empty ports, as in the new-mode template, select nothing. An exception
	// is only logged, so the lists may be left partly filled.
	private void initCurSwitchInfo(ModeResult modeResult) {
		try {
			for (int i = 0; i < mZhApplication.getSwitchList().size(); i++) {
				allSwitchList.add(mZhApplication.getSwitchList().get(i));
			}
			if (curMode.getModeid() == 1) {
				for (int i = 0; i < mZhApplication.getSwitchList().size(); i++) {
					curSwitchList.add(mZhApplication.getSwitchList().get(i));
				}
			} else {
				// The length test decides between split and direct compare, so a single port such
				// as "12" with no pipe still lands here and splits into one element.
				if (modeResult.getPorts().length() > 1) {
					String[] pArray = modeResult.getPorts().split("\\|");
					String[] dArray = modeResult.getDevices().split("\\|");
					for (int i = 0; i < dArray.length; i++) {
						for (int j = 0; j < allSwitchList.size(); j++) {
							if (dArray[i].equals(allSwitchList.get(j)
									.getDeviceid() + "")
									&& pArray[i].equals(allSwitchList.get(j)
											.getPort() + "")) {
								curSwitchList.add(allSwitchList.get(j));
							}
						}
					}
				} else if (modeResult.getPorts().length() == 1) {
					for (int i = 0; i < allSwitchList.size(); i++) {
						if (modeResult.getPorts().equals(
								allSwitchList.get(i).getPort() + "")
								&& modeResult.getDevices().equals(
										allSwitchList.get(i).getDeviceid() + "")) {
							curSwitchList.add(allSwitchList.get(i));
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "初始化自定义模式列表失败");
		}

	}

	// Sets isOn and highlights the chosen button in the theme colour read from preferences. It
	// also swaps the close and open words inside the typed name, so a name containing the close
	// word becomes its open form when on is chosen, and the reverse for off.
	private void initSwitch(int isSwitch) {
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		String modeName = mNameEdit.getText().toString();
		if (isSwitch == 1) {
			isOn = 1;
			mOnBtn.setBackgroundResource(resid);
			mOffBtn.setBackgroundResource(R.drawable.theme_gray);
			if (modeName != null && modeName.contains("关闭")) {
				modeName = modeName.replace("关闭", "打开");
				mNameEdit.setText(modeName);
			}

		} else {
			isOn = 0;
			mOnBtn.setBackgroundResource(R.drawable.theme_gray);
			mOffBtn.setBackgroundResource(resid);
			if (modeName != null && modeName.contains("打开")) {
				modeName = modeName.replace("打开", "关闭");
				mNameEdit.setText(modeName);
			}
		}
	}

	// Starts with the close button highlighted, matching the empty runtime the template begins
	// with.
	private void initTimeSwitch() {
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		open.setBackgroundResource(R.drawable.theme_gray);
		close.setBackgroundResource(resid);
	}

	private void setListener() {
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ModeAddActivity.this.finish();
			}
		});
		// The left and right buttons are one-way toggles: each acts only when the other pane is
		// showing, swapping the background and the visible layout.
		mExchangeLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMode) {
					isMode = true;
					mExchangeLayout
							.setBackgroundResource(R.drawable.mode_exchange_mode);
					mModeLayout.setVisibility(View.VISIBLE);
					mRemoteLayout.setVisibility(View.GONE);
				}
			}
		});
		mExchangeRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMode) {
					isMode = false;
					mExchangeLayout
							.setBackgroundResource(R.drawable.mode_exchange_remote);
					mModeLayout.setVisibility(View.GONE);
					mRemoteLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Offline, nothing is sent. Online, the remote pane needs at least one checked remote. The
		// switch pane needs a non-empty filtered name, at least one chosen switch, and a name not
		// already used by a mode in the application's list. The progress bar replaces the confirm
		// button until go handles the result.
		mConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ZHAppUtil.isOnline(ModeAddActivity.this)) {
					ZHActivity.instance.sendBaseMsg(Settings.MSGWHAT_NET_ERR);
				} else {
					try {
						if (isMode == false) {
							// Rebuilt from the map by position, so the payload follows the
							// checkbox state rather than any earlier list contents.
							curRemoteList.clear();
							for (int i = 0; i < allRemoteList.size(); i++) {
								if (isSelectRemoteMap.get(i)) {
									curRemoteList.add(allRemoteList.get(i));
								}
							}
							if (curRemoteList.size() == 0) {
								Toast.makeText(getApplicationContext(), "请添加遥控",
										Toast.LENGTH_SHORT).show();
							} else {
								mCreateBar.setVisibility(View.VISIBLE);
								mConfirm.setVisibility(View.INVISIBLE);
								// A remote mode sends empty name, device and port fields, with the
								// remote fields joined by SpliUtil from curRemoteList.
								openAlterModePool("", curMode.getModeid() + "",
										"", "", weekday, runtime, isOn,
										SpliUtil.spliRemoteids(curRemoteList),
										SpliUtil.spliRemoteNames(curRemoteList),
										SpliUtil.spliRemoteIcons(curRemoteList),
										SpliUtil.spliRemoteInftypes(curRemoteList),
										SpliUtil.spliRemoteLearnedkeys(curRemoteList));
								System.out.println("111111111111+++++++++++"+curMode.getModeid());
								System.out.println("222222222222+++++++++++"+weekday);
								System.out.println("333333333333+++++++++++"+runtime);
								System.out.println("444444444444+++++++++++"+isOn);
								System.out.println("555555555555+++++++++++"+SpliUtil.spliRemoteids(curRemoteList));
							}
						} else {
							String name = EditUtil.StringFilter(mNameEdit
									.getText().toString());
							if (name == null || name.trim().equals("")) {
								Toast.makeText(getApplicationContext(),
										"名称不能为空", Toast.LENGTH_SHORT).show();
							} else if (curSwitchList.size() == 0) {
								Toast.makeText(getApplicationContext(),
										"请添加设备", Toast.LENGTH_SHORT).show();
							} else {
								// The duplicate scan is skipped when the name is unchanged from
								// curMode's name; otherwise any mode with an equal name blocks the
								// submit.
								if (!name.equals(curMode.getModename())) {
									boolean isExist = false;
									if (mZhApplication.getModeList() != null) {
										if (mZhApplication.getModeList().size() > 0) {
											for (int i = 0; i < mZhApplication.getModeList().size(); i++) {
												if (mZhApplication.getModeList().get(i).getModename() != null
														&& mZhApplication.getModeList().get(i).getModename().equals(name)) {
													isExist = true;
												}
											}
										}
									}
									if (isExist) {
										Toast.makeText(getApplicationContext(),
												"模式名称重复,请重新命名", Toast.LENGTH_SHORT).show();
										return;
									}
								}
								mCreateBar.setVisibility(View.VISIBLE);
								mConfirm.setVisibility(View.INVISIBLE);
								// Rebuilt from isSelectSwitchMap after the size check above, so
								// the check used the list as it was before this rebuild.
								curSwitchList.clear();
								for (int i = 0; i < allSwitchList.size(); i++) {
									if (isSelectSwitchMap.get(i)) {
										curSwitchList.add(allSwitchList.get(i));
									}
								}
								Logger.i(TAG,"curMode.getModeid():"+curMode.getModeid());
								// The switch payload sends the joined device ids and ports and
								// leaves the five remote fields empty.
								openAlterModePool(
										name,
										curMode.getModeid() + "",
										SpliUtil.spliDeviceids(curSwitchList),
										SpliUtil.spliPorts(curSwitchList),
										weekday, runtime, isOn, "", "", "", "",
										"");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Opens TimeTaskActivity with the current runtime and weekday; onActivityResult handles
		// the answer. The row disables itself after launching, and only the open button re-enables
		// it.
		mTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(instance, TimeTaskActivity.class);
				intent.putExtra("ModeTime", runtime);
				intent.putExtra("ModeDate", weekday);
				startActivityForResult(intent, Settings.REQUESTCODE_NORMAL);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				mTimeLayout.setClickable(false);
			}
		});
		mOnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode id 1 may not change its on/off setting; both buttons and the switch rows
				// check this.
				if (curMode != null && curMode.getModeid() == 1) {
					Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定",
							Toast.LENGTH_SHORT).show();
				} else {
					initSwitch(1);
				}
			}
		});
		mOffBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curMode != null && curMode.getModeid() == 1) {
					Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定",
							Toast.LENGTH_SHORT).show();
				} else {
					initSwitch(0);
				}
			}
		});
		// Turns on timing: enables the time row, darkens its texts and highlights open. runtime is
		// left as it was.
		open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mTimeTx.setTextColor(Color.GRAY);
				mTimeLayout.setClickable(true);
				character.setTextColor(getResources().getColor(R.color.common_global_textfirst_color));
				int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
						R.color.theme_color_green);
				open.setBackgroundResource(resid);
				close.setBackgroundResource(R.drawable.theme_gray);
			}
		});
		// Turns off timing: clears runtime, shows the unset label, disables the row and highlights
		// close. weekday keeps its last value and is still sent on confirm.
		close.setOnClickListener(new OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View view) {
				mTimeTx.setTextColor(Color.LTGRAY);
				mTimeTx.setText("未设置");
				character.setTextColor(Color.LTGRAY);
				mTimeLayout.setClickable(false);
				runtime = "";
				onActivityResult(2, 2, null);
				int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
						R.color.theme_color_green);
				open.setBackgroundResource(R.drawable.theme_gray);
				close.setBackgroundResource(resid);
			}
		});
		// Sets every map entry to the box's state and rebuilds curSwitchList from it. The map only
		// has entries once the adapter exists, so before message 1 builds it this changes nothing.
		mFullSwitchCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int size = isSelectSwitchMap.size();
					for (int i = 0; i < size; i++) {
						isSelectSwitchMap.put(i, mFullSwitchCheck.isChecked());
					}
					curSwitchList.clear();
					for (int i = 0; i < isSelectSwitchMap.size(); i++) {
						if (isSelectSwitchMap.get(i)) {
							curSwitchList.add(allSwitchList.get(i));
						}
					}
					if (switchAdapter != null) {
						switchAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error while fullBox", e);
				}
			}
		});
		// Same as the switch select-all, over isSelectRemoteMap and allRemoteList.
		mFullRemoteCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int size = isSelectRemoteMap.size();
					for (int i = 0; i < size; i++) {
						isSelectRemoteMap.put(i, mFullRemoteCheck.isChecked());
					}
					curRemoteList.clear();
					for (int i = 0; i < isSelectRemoteMap.size(); i++) {
						if (isSelectRemoteMap.get(i)) {
							curRemoteList.add(allRemoteList.get(i));
						}
					}
					if (remoteAdapter != null) {
						remoteAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Toggles one switch row: it looks for the row's device and port in curSwitchList, flips
		// the map entry, removes or appends the switch, and redraws. The select-all box is then
		// checked only if every map entry is true.
		mSwitchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (curMode != null && curMode.getModeid() == 1) {
						Toast.makeText(getApplicationContext(), "当前模式无法更改该默认设定",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean isHasInCur = false;
						for (int i = 0; i < curSwitchList.size(); i++) {
							int currentPort = curSwitchList.get(i).getPort();
							int currentDevice = curSwitchList.get(i)
									.getDeviceid();
							if (allSwitchList.get(position).getPort() == currentPort
									&& allSwitchList.get(position)
											.getDeviceid() == currentDevice) {
								isHasInCur = true;
							}
						}
						isSelectSwitchMap.put(position, !isHasInCur);
						if (isHasInCur) {
							for (int i = 0; i < curSwitchList.size(); i++) {
								int currentPort = curSwitchList.get(i)
										.getPort();
								int currentDevice = curSwitchList.get(i)
										.getDeviceid();
								if (allSwitchList.get(position).getPort() == currentPort
										&& allSwitchList.get(position)
												.getDeviceid() == currentDevice) {
									curSwitchList.remove(i);
								}
							}
						} else {
							curSwitchList.add(allSwitchList.get(position));
						}
						if (switchAdapter != null) {
							switchAdapter.notifyDataSetChanged();
						}
						boolean check = true;
						for (int i = 0; i < isSelectSwitchMap.size(); i++) {
							if (!isSelectSwitchMap.get(i)) {
								check = false;
							}
						}
						if (check) {
							mFullSwitchCheck.setChecked(true);
						} else {
							mFullSwitchCheck.setChecked(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Toggles one remote row the same way, matching by remoteid only.
		mRemoteLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					boolean isHasInCur = false;
					for (int i = 0; i < curRemoteList.size(); i++) {
						if (allRemoteList.get(position).getRemoteid() == curRemoteList
								.get(i).getRemoteid()) {
							isHasInCur = true;
						}
					}
					isSelectRemoteMap.put(position, !isHasInCur);
					if (isHasInCur) {
						for (int i = 0; i < curRemoteList.size(); i++) {
							if (allRemoteList.get(position).getRemoteid() == curRemoteList
									.get(i).getRemoteid()) {
								curRemoteList.remove(i);
							}
						}
					} else {
						curRemoteList.add(allRemoteList.get(position));
					}

					if (remoteAdapter != null) {
						remoteAdapter.notifyDataSetChanged();
					}
					boolean check = true;
					for (int i = 0; i < isSelectRemoteMap.size(); i++) {
						if (!isSelectRemoteMap.get(i)) {
							check = false;
						}
					}
					if (check) {
						mFullRemoteCheck.setChecked(true);
					} else {
						mFullRemoteCheck.setChecked(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Runs on the thread pool, so the final parameters capture weekday and runtime at call time
	// rather than reading the fields later. The IsLocal preference chooses between a local request
	// built by Values and a remote POST built by HttpAccessTo. Both yield a JSON string whose
	// status decides the message posted back.
	private void openAlterModePool(final String modename, final String modeid,
			final String deviceids, final String ports, final String weekday,
			final String runtime, final int isSwitch, final String remoteid,
			final String remotename, final String remoteicon,
			final String inftype, final String learnedkey) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String resultString = "";
				String mode = modeid;
				// A new mode carries id -1 in the template; the request gets an empty id instead.
				if (modeid.equals("-1")) {
					mode = "";
				}
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				if (isLocal) {
					String url = Values.updateMode_Url(instance, mode, modename,
							deviceids, ports, weekday, runtime, isSwitch,
							remoteid, remotename, remoteicon, inftype,
							learnedkey);
					resultString = CommonPollTask.doAsynRequest(instance, url,
							"cgs_do_altermode", false, Settings.TIMEOUT_NORMAL);
				} else {
					resultString = HttpAccessTo.post(HttpAccessTo
							.do_AlterMode_Params(instance, mode, modename,
									deviceids, ports, weekday, runtime,
									isSwitch + "", remoteid, remotename,
									remoteicon, inftype, learnedkey));
				}
				// An empty response counts as failure. Status 0 is success after a 50 ms pause, 12
				// maps to MSGWHAT_NO_PERMISSION, and any other status is failure.
				if (!resultString.equals("")) {
					int status = JsonAllResult.jsonStatus(resultString);
					if (status == 0) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							Logger.e(TAG, "Error while create success wait",
									e);
						}
						sendMsg(Settings.MSGWHAT_SUCCESS, null);
					} else if (status == 12) {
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

	// After a 100 ms pause, fetches the remote list through the same local-or-remote choice as
	// openAlterModePool and parses it. It stores the full list on the application, then posts the
	// list minus remotes already used by modes as message 502. A null or empty response, or a null
	// parse, posts nothing.
	private void openGetInfraredInfo() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String infraredResult = "";
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				if (isLocal) {
					String url = Values.getInfraredList_Url(instance);
					infraredResult = CommonPollTask.doAsynRequest(instance, url,
							"cgs_get_inflist", false, Settings.TIMEOUT_NORMAL);
				} else {
					infraredResult = HttpAccessTo.post(HttpAccessTo
							.get_InfList_Params(instance));
				}
				if (infraredResult != null && !infraredResult.equals("")) {
					List<RemoteResult> list = JsonAllResult
							.jsonRemote(infraredResult);
					if (list != null) {
						// The parsed list is stored app-wide whole; unCheckedRemotes trims a copy.
						ZHApplication.getInstance().remoteList = list;
						Logger.i(TAG, "remoteList.size:" + list.size());
						sendMsg(502, unCheckedRemotes(list));
					}
				}
			}
		});
	}

	// Callable from any thread; msg.obj stays null when no object is given, which the 502 case
	// checks.
	public void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	// Main-thread dispatch for every code posted through sendMsg.
	private void go(int what, Object obj) {
		switch (what) {
		// Builds the switch list only when switches exist. The adapter constructor fills
		// isSelectSwitchMap, and the select-all box then shows whether every row is selected: with
		// 3 switches and 2 preselected it stays unchecked.
		case 1:
			try {
				if (allSwitchList.size() > 0) {
					switchAdapter = new ChoiceSwitchAdapter(this, allSwitchList, curSwitchList);
					mSwitchLv.setAdapter(switchAdapter);
					ListHeightUtil.setListViewHeight(mSwitchLv, switchAdapter);
					if (isSelectSwitchMap != null) {
						boolean check = true;
						for (int i = 0; i < isSelectSwitchMap.size(); i++) {
							if (!isSelectSwitchMap.get(i)) {
								check = false;
							}
						}
						mFullSwitchCheck.setChecked(check);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Success closes the screen. Failure and no-permission restore the confirm button and show
		// a toast, which allows a retry.
		case Settings.MSGWHAT_SUCCESS:
			finish();
			break;
		case Settings.MSGWHAT_FAILURE:
			mConfirm.setVisibility(View.VISIBLE);
			mCreateBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case Settings.MSGWHAT_NO_PERMISSION:
			mConfirm.setVisibility(View.VISIBLE);
			mCreateBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), "您没有操作权限",
					Toast.LENGTH_SHORT).show();
			break;
		// Swaps allRemoteList for the filtered list. The adapter's initMap sets every entry false,
		// so no remote starts checked. An empty list makes the check loop run zero times, leaving
		// the select-all box checked.
		case 502:
			@SuppressWarnings("unchecked")
			List<RemoteResult> remotes = (List<RemoteResult>) obj;
			if (obj != null) {
				allRemoteList = remotes;
				remoteAdapter = new ChoiceRemoteAdapter(this, allRemoteList);
				mRemoteLv.setAdapter(remoteAdapter);
				ListHeightUtil.setListViewHeight(mRemoteLv, remoteAdapter);
				if (isSelectRemoteMap != null) {
					boolean check = true;
					for (int i = 0; i < isSelectRemoteMap.size(); i++) {
						if (!isSelectRemoteMap.get(i)) {
							check = false;
						}
					}
					mFullRemoteCheck.setChecked(check);
				}
			}
			break;
		default:
			break;
		}
	}

	// Only RESULTCODE_TIMEMASK is handled: it stores the returned time and weekday, shows their
	// SpliUtil summary and switches the UI to the timing-on state. Any exception, such as missing
	// extras, is logged and leaves the fields as they were.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Settings.RESULTCODE_TIMEMASK) {
			try {
				String time = data.getStringExtra("ModeTime");
				String date = data.getStringExtra("ModeDate");
				runtime = time;
				weekday = date;
				Logger.i(TAG, "weekday:" + weekday);
				mTimeTx.setText(SpliUtil.spliTimeTaskStr(weekday, runtime));

				System.out.println("1111111++++++++++ time" + weekday);
				System.out.println("2222222++++++++++ time" + runtime);
				int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
						R.color.theme_color_green);
				open.setBackgroundResource(resid);
				close.setBackgroundResource(R.drawable.theme_gray);
				mTimeTx.setTextColor(Color.GRAY);
				character.setTextColor(Color.GRAY);
			} catch (Exception e) {
				Logger.e(TAG, "Error while on activity result", e);
			}
		}
	}

	// Draws allSwitchList rows. It writes and reads the activity's isSelectSwitchMap rather than
	// its own state, so the click handlers and this adapter share one selection record.
	private class ChoiceSwitchAdapter extends BaseAdapter {
		private List<SwitchResult> allList;
		private List<SwitchResult> selectedList;
		private LayoutInflater inflater;
		private Context mContext;

		public ChoiceSwitchAdapter(Context context,
				List<SwitchResult> allList, List<SwitchResult> selectedList) {
			this.inflater = LayoutInflater.from(context);
			this.selectedList = selectedList;
			this.allList = allList;
			this.mContext = context;
			initMap();
		}

		@SuppressLint("UseSparseArrays")
		private void initMap() {
			for (int i = 0; i < allList.size(); i++) {
				isSelectSwitchMap.put(i, false);
			}
			for (int i = 0; i < allList.size(); i++) {
				for (int j = 0; j < selectedList.size(); j++) {
					int device = allList.get(i).getDeviceid();
					int port = allList.get(i).getPort();
					if (selectedList.get(j).getDeviceid() == device
							&& selectedList.get(j).getPort() == port) {
						isSelectSwitchMap.put(i, true);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mode_add_device_activity_item, null);
				holder = new ViewHolder();
				holder.mLampName = (TextView) convertView
						.findViewById(R.id.mode_choice_item_name);
				holder.mBox = (ImageView) convertView
						.findViewById(R.id.mode_choice_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SwitchResult item = allList.get(position);
			// Unnamed rows show the lamp or socket word plus device.port, for example device 3
			// port 2 as a lamp gives the lamp word followed by "3.2". A name equal to one of those
			// generic words gets the same suffix; any other name is shown alone.
			if (item.getName() == null || item.getName().equals("")) {
				if (item.getDevicetype().equals("lamp")) {
					holder.mLampName.setText("灯 " + item.getDeviceid() + "."
							+ item.getPort());
				} else {
					holder.mLampName.setText("插座 " + item.getDeviceid() + "."
							+ item.getPort());
				}
			} else {
				if (item.getName().equals("灯") || item.getName().equals("插座")) {
					holder.mLampName.setText(item.getName() + " "
							+ item.getDeviceid() + "." + item.getPort());
				} else {
					holder.mLampName.setText(item.getName());
				}
			}

			if (isSelectSwitchMap.get(position)) {
				holder.mBox.setImageResource(R.drawable.right_checkbox_checked);
			} else {
				holder.mBox.setImageResource(R.drawable.right_checkbox_unchecked);
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView mBox;
			private TextView mLampName;
		}
	}

	// Draws the remote rows with a fixed remote icon; selection state lives in the activity's
	// isSelectRemoteMap.
	private class ChoiceRemoteAdapter extends BaseAdapter {
		private List<RemoteResult> allList;
		private LayoutInflater inflater;
		private Context mContext;

		public ChoiceRemoteAdapter(Context context,
				List<RemoteResult> allList) {
			this.inflater = LayoutInflater.from(context);
			this.allList = allList;
			this.mContext = context;
			initMap();
		}

		@SuppressLint("UseSparseArrays")
		private void initMap() {
			for (int i = 0; i < allList.size(); i++) {
				isSelectRemoteMap.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mode_add_device_activity_item, null);
				holder = new ViewHolder();
				holder.mRemoteName = (TextView) convertView
						.findViewById(R.id.mode_choice_item_name);
				holder.mRemoteImg = (ImageView) convertView
						.findViewById(R.id.mode_choice_item_lampimg);
				holder.mBox = (ImageView) convertView
						.findViewById(R.id.mode_choice_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RemoteResult item = allList.get(position);
			holder.mRemoteName.setText(item.getRemotename());
			holder.mRemoteImg.setImageResource(R.drawable.navbar_remote);
			if (isSelectRemoteMap.get(position)) {
				holder.mBox.setImageResource(R.drawable.right_checkbox_checked);
			} else {
				holder.mBox.setImageResource(R.drawable.right_checkbox_unchecked);
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView mBox;
			private TextView mRemoteName;
			private ImageView mRemoteImg;
		}
	}

	private List<RemoteResult> unCheckedRemotes(List<RemoteResult> all) {
		// Filters server remotes down to those not already attached to a mode in ModeFragment. A
		// copy is edited, so the caller's list, also stored as the application's remoteList, stays
		// whole. Returns null if anything throws, which makes the 502 handler skip rebuilding the
		// remote list.
		try {
			List<RemoteResult> list = new ArrayList<RemoteResult>(all);
			Logger.i(TAG, "allRemoteList.size():" + allRemoteList.size());
			// When either list is empty the unfiltered copy is returned as is.
			if (all.size() > 0 && allRemoteList.size() > 0) {
				for (int i = 0; i < allRemoteList.size(); i++) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getRemoteid() == allRemoteList.get(i).getRemoteid()) {
							list.remove(j);
							Logger.i(TAG, "j:" + j);
						}
					}

				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
