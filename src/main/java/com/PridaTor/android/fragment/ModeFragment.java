/*
 * Shows a list of modes, lets the user toggle one with an animated ring, opens an infrared remote
 * screen for modes that carry one, and deletes modes from a swipe menu. Network work runs on
 * ThreadPool threads, which choose a local endpoint or a remote post from the "IsLocal" preference
 * and report back through sendMsg; the Handler then runs go on its own looper thread, where all
 * view changes happen. A toggle moves the ring to halfway, disables the list, starts a 5-second
 * watchdog and sends the switch request. A successful reply (604) finishes the ring, then 605
 * plays the zoom animation and re-enables the list; if no reply arrives in time, 603 puts the ring
 * back. isCurModeAnim, curModeSwitchNum, mOutBar and mInBg carry one toggle's state between these
 * steps.
 */
package com.PridaTor.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.RefreshableView;
import com.PridaTor.android.adapter.ModeAdapter;
import com.PridaTor.android.anim.LampBarAnimate;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.PushWaitPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ModeUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.FragmentTabHost;
import com.PridaTor.android.view.HoloCircularProgressBar;
import com.PridaTor.android.view.LoadingDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModeFragment extends Fragment {
	public static String TAG = ModeFragment.class.getSimpleName();

	private ProgressBar mBar;
	private SwipeMenuListView mModeLv;
	private LoadingDialog mLoadingDialog;
	/** 当前选择颜色 */
	private int selectedColor;
	public ModeAdapter adapter;
	/** 标记 */
	public boolean isAlive = false;
	/** 标记--当前模式颜色变换 */
	private volatile boolean isCurModeAnim = false;
	/** 状态转换圆环 */
	private HoloCircularProgressBar mOutBar;
	/** 状态转换背景 */
	private ImageView mInBg;
	/** 当前开启动画 */
	private Animation mAniEnter;
	/** 当前开启模式 Item 下标 */
	private int curModeSwitchNum = -1;

	/**
	 * Set on each onCreateView and passed to ModeUtil.openDeleteModePool as the fragment to report
	 * delete results to.
	 */
	public static ModeFragment instance;
	/** 模式列表 Datas */
	public List<ModeResult> modeList = new ArrayList<>();
	RefreshableView refreshableView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		View contentView = inflater.inflate(R.layout.fragment_mode, container,
				false);
		// Must run before setRefreshListener, because that method uses the refreshableView field
		// set here.
		findViewById(contentView);
		setRefreshListener();
		init();

		return contentView;
	}

	public void setRefreshListener() {
		// The refresh waits two seconds, starts a fetch and ends the pull gesture at once; the
		// list itself changes only when the fetch's message reaches go.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					Thread.sleep(2000);
					openModePool();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshableView.finishRefreshing();
			}
		}, 100);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i(TAG, "currentTab: " + FragmentTabHost.currentTab);
		// Only tab positions that are multiples of three load data: currentTab 0 gives 3 % 3 = 0
		// and loads, while currentTab 1 gives 4 % 3 = 1 and skips.
		if ((FragmentTabHost.currentTab + 3) % 3 == 0) {
			selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
			if(selectedColor==selectedColor){
				openModePool();
				isAlive = true;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on every pause; onResume sets it again only on the first tab.
		isAlive = false;
	}

	/**
	 * 函数功能说明 ： 加载控件
	 * 
	 * @param view
	 */
	private void findViewById(View view) {
		refreshableView = (RefreshableView) view.findViewById(R.id.refreshable_view3);
		mBar = (ProgressBar) view.findViewById(R.id.mode_proBar);
		mModeLv = (SwipeMenuListView) view.findViewById(R.id.mode_listview);
		mAniEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
	}

	private void init() {
		selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
	}

	/**
	 * 函数功能说明 ： 请求模式线程
	 */
	public void openModePool() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String result;
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				if (isLocal) {
					result = CommonPollTask.doAsynRequest(getActivity(),Values.mode_Url(getActivity()),
							"cgs_get_modelist", false, Settings.TIMEOUT_NORMAL);
				} else {
					result = HttpAccessTo.post(HttpAccessTo
							.get_ModeList_Params(getActivity()));
				}

				// An empty reply is only logged and sends no message, so go never runs and the
				// progress bar stays visible.
				if (!result.equals("")) {
					List<ModeResult> rLists = JsonAllResult.jsonMode(result);
					if (rLists != null) {
						// The parsed list is also kept on the application object, so other screens
						// can read it without fetching again.
						ZHApplication.getInstance().modeList = rLists;
						sendMsg(1, rLists);
					} else {
						// go hides the progress bar and dismisses the loading dialog before its
						// switch, so the list appears even for a code with no case.
						sendMsg(501, null);
					}
				} else {
					Logger.e(TAG, "请求模式数据失败");
				}

			}
		});
	}

	/**
	 * 函数功能说明 ： 请求开关（模式转换）线程
	 * 
	 * @param deviceid
	 * @param port
	 * @param swtch
	 */
	private void openOrderPool(final String deviceid, final String port,
			final int swtch) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String result;
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				if (isLocal) {
					result = PushWaitPollTask.doAsynRequest(getActivity(),Values.swtich_Url(getActivity(), deviceid, port, swtch), false);
				} else {
					result = HttpAccessTo.post(HttpAccessTo.do_Switch_Params(getActivity(), deviceid, port, swtch+""));
				}

				if (!result.equals("")) {
					int status = JsonAllResult.jsonStatus(result);
					// Only status 0 counts as success; any other status, or an empty reply, sends
					// MSGWHAT_FAILURE.
					if (status == 0) {
						sendMsg(604, status);
					} else {
						sendMsg(Settings.MSGWHAT_FAILURE, null);
					}
				} else {
					sendMsg(Settings.MSGWHAT_FAILURE, null);
				}
			}
		});
	}

	/**
	 * 函数功能说明 ： 列表点击监听
	 * 
	 * @param list
	 *            取之 模式列表
	 */
	private void setOnItemListener(final List<ModeResult> list) {
		
		mModeLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touches other than ACTION_UP the list asks its parents not to intercept, so
				// horizontal swipes reach the swipe menu; returning false lets the list handle the
				// event as usual.
				if(event.getAction() == MotionEvent.ACTION_UP)
					mModeLv.requestDisallowInterceptTouchEvent(false);
				else
					mModeLv.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mModeLv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
		// 点击每个Item时处理的事件
		mModeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items with a remote open the infrared screen with a one-element list at index 0;
				// only items without a remote toggle a mode.
				RemoteResult remote = list.get(position).getRemote();
				if (remote != null) {
					// 手动红外模式
					List<RemoteResult> remotes = new ArrayList<RemoteResult>();
					remotes.add(remote);

					Intent intent = new Intent(getActivity(),InfraredAllPagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("InfraredInfo",(Serializable) remotes);
					bundle.putInt("InfraredInfoIndex", 0);
					intent.putExtras(bundle);
					startActivity(intent);

				} else {

					// 模式转换
					mOutBar = adapter.getCircleOutView(position);
					mInBg = adapter.getCircleInView(position);
					int isSwitch;
					// The inverted state is what the watchdog receives: an item that is on (1)
					// yields isSwitch 0, and if the request times out, 603 moves the ring back to
					// 1.00, its starting state.
					if (list.get(position).getIsSwitch() == 1) {
						isSwitch = 0;
					} else {
						isSwitch = 1;
					}
					
					mOutBar.setProgress(0.0f);
					LampBarAnimate.animate(mOutBar, null, 0.5f, 300);

					// The flag and index must be set before the watchdog starts, or its first
					// check would see false and stop at once.
					isCurModeAnim = true;
					curModeSwitchNum = position;
					mModeLv.setEnabled(false);

					setLampAnimFailure(isSwitch);

					String deviceid;
					String port;
					// Position 0 sends device and port "0"; every other position sends the item's
					// own devices and ports.
					if (position >= 1) {
						deviceid = list.get(position).getDevices();
						port = list.get(position).getPorts();
					} else {
						deviceid = "0";
						port = "0";
					}
					// deviceid , port , switch(0/1)
					openOrderPool(deviceid, port, list.get(position)
							.getIsSwitch());
				}
			}
		});
	}

	/**
	 * Safe to call from worker threads because the Handler posts the message to its own looper; a
	 * null obj leaves msg.obj unset.
	 */
	public void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};

	/**
	 * 函数功能说明 ：处理消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void go(int what, Object obj) {

		mBar.setVisibility(View.GONE);
		mModeLv.setVisibility(View.VISIBLE);

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		switch (what) {
		case 1:
			try {
				List<ModeResult> modeResults = (List<ModeResult>) obj;
				if (modeResults != null) {
					modeList = modeResults;
					// Each successful fetch builds a new adapter and registers the swipe menu and
					// click listeners again against the new list.
					adapter = new ModeAdapter(getActivity(), modeList);
					mModeLv.setAdapter(adapter);// ListView 设置适配器
					setSwipeCreator();
					setOnItemListener(modeResults);// 列表点击监听
					// Fetches switch data only while the application's switchResults list is
					// empty.
					if (ZHApplication.getInstance().switchResults.size() == 0) {// 如果取得的总开关 size 为空,则再获取一次
						initSwitchsPool();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getActivity(), "您没有操作权限", Toast.LENGTH_SHORT).show();
			break;
		case 603:// 动画超时, 还原状态
			Logger.i(TAG, "111111111111111111");
			// obj holds the inverted state given to setLampAnimFailure: 1 (item was off) moves the
			// ring to 0, and 0 (item was on) moves it to full.
			int isSwitch = (Integer) obj;
			if (isSwitch == 1) {
				LampBarAnimate.animate(mOutBar, null, 0.00f, 300);
			} else {
				LampBarAnimate.animate(mOutBar, null, 1.00f, 300);
			}
			// Clearing the flag also lets the watchdog loop exit, and the reset index makes a late
			// 604 skip the ring and zoom steps.
			isCurModeAnim = false;
			curModeSwitchNum = -1;
			mModeLv.setEnabled(true);
			break;
		case 604:
			// 请求开关成功
			try {
				Logger.i(TAG, "00000000000: " + isCurModeAnim);
				if (curModeSwitchNum != -1) {
					Logger.i(TAG, "11111111111111111");
					// The ring ends full for an item whose isSwitch is 1 and empty otherwise,
					// based on the list as last fetched.
					if (modeList.get(curModeSwitchNum).getIsSwitch() == 1) {
						LampBarAnimate.animate(mOutBar, null, 1.00f, 300);
					} else {
						LampBarAnimate.animate(mOutBar, null, 0.00f, 300);
					}
				}
				// The 300 ms sleep matches the ring animation's duration, so the zoom in 605
				// starts after the ring settles.
				ThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Logger.i(TAG, "222222222222222222");
						sendMsg(605, null);
					}
				});

			} catch (Exception e) {
				Logger.e(TAG, "MSGWHAT_CURLAMP_CIRCLE_ANIM:" + e);
			}

			break;
		case 605:
			try {
				// The zoom plays only while a toggle is still tracked; after a 603 timeout the
				// index is -1 and only the list is re-enabled.
				if (curModeSwitchNum != -1) {
					mInBg.startAnimation(mAniEnter);
				}
				mModeLv.setEnabled(true);
				isCurModeAnim = false;
				curModeSwitchNum = -1;
			} catch (Exception e) {
				Logger.e(TAG, "MSGWHAT_CURLAMP_ZOOM_ANIM:" + e);
			}
			break;
		case 903: // 删除成功
			try {
				// A delete result refetches the whole list rather than removing the row locally.
				openModePool();
			} catch (Exception e) {
				Logger.e(TAG, "Error while go delete", e);
			}
			break;
		case 904: // 删除失败

			Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			break;

		}

	}

	private void setSwipeCreator() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// View types 0, 1 and 2 each get the same single delete item; any other type gets
				// no menu items.
				switch (menu.getViewType()) {
				case 0:
					createMenu(menu);
					break;
				case 1:
					createMenu(menu);
					break;
				case 2:
					createMenu(menu);
					break;
				}
			}

			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(R.color.swipe_delete_color);
				deleteItem.setWidth(HelpUtil.dipToPx(getActivity(), 75));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				deleteItem.setTitleSize(18);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mModeLv.setMenuCreator(creator);
		// step 2. listener item click event
		mModeLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						switch (index) {
						case 0: // 删除
							// The list is checked so an empty modeList cannot be indexed; mode id
							// 1 is refused with a toast.
							if (modeList != null && modeList.size() > 0) {
								// 删除 模式
								if (modeList.get(position).getModeid() == 1) {
									Toast.makeText(getActivity(), "不能删除当前模式",
											Toast.LENGTH_SHORT).show();
								} else {
									// Modes with a remote are deleted by the remote's mode id and
									// remote id; the rest by their own mode id and an empty remote
									// id.
									if (modeList.get(position).getRemote() != null) {
										ModeUtil.openDeleteModePool(getActivity(),
												modeList.get(position).getRemote().getModeid(),
												modeList.get(position).getRemote().getRemoteid() + "",
												ModeFragment.instance);
									}else{
										ModeUtil.openDeleteModePool(getActivity(),
												modeList.get(position).getModeid(), "",ModeFragment.instance);
									}
								}
							}
							break;
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});
	}

	/**
	 * 
	 * 函数功能说明 ： 当前模式判断 , 如果过长时间未取得回传消息，则自动还原相关 值
	 * 
	 * @param isSwitch
	 *            (1 - 可用 ， 0 - 不可用)
	 */
	private void setLampAnimFailure(final int isSwitch) {
		// The thread polls isCurModeAnim with no sleep until either go clears it (603 or 605) or
		// more than 5000 ms pass, then sends 603 once; volatile makes the main thread's write
		// visible here.
		ThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				long curTime = System.currentTimeMillis();
				boolean isWaiting = true;
				while (isWaiting) {
					if (isCurModeAnim) {
						if (System.currentTimeMillis() - curTime > 5000) {
							Logger.e(TAG, "动画超时啦!!!!");
							isWaiting = false;
							sendMsg(603,
									isSwitch);
						}
					} else {
						isWaiting = false;
					}
				}
			}
		});
	}

	/**
	 * 
	 * 函数功能说明 ： 请求全部开关信息
	 * 
	 */
	private void initSwitchsPool() {
		ThreadPool.execute(new Runnable() {
			String result;

			@Override
			public void run() {
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
						"IsLocal", false);
				if (isLocal) {
					result = CommonPollTask.doAsynRequest(getActivity(),
							Values.getSwitchList_Url(getActivity().getApplicationContext()),
							"cgs_get_switchs", false, Settings.TIMEOUT_NORMAL);
				} else {
					result = HttpAccessTo.post(HttpAccessTo.get_Switchs_Params(getActivity()));
				}
				// Unlike openModePool, a null result is also treated as a failure here.
				if (result == null || result.equals("")) {
					Logger.e(TAG, "请求全部开关信息失败");
				} else {

					List<SwitchResult> sResults = JsonAllResult
							.jsonSwtichs(result);
					// A parse that returns null keeps the earlier switchResults list, so the check
					// in go may ask again on the next fetch.
					if (sResults != null) {
						ZHApplication.getInstance().switchResults = sResults;
					}
				}
			}
		});
	}

}
