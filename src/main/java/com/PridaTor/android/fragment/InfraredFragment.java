/*
 * Shows the infrared remote list in a swipeable list and keeps it in step with the gateway or
 * cloud. openGetInfraredInfo() fetches and parses the list on a ThreadPool worker. Results come
 * back as what-codes through sendMsg() to mHandler, whose go() rebuilds the adapter and swipe menu
 * on the handler's thread. allInfList is the shared state: go() replaces or patches it, item taps
 * hand it to InfraredAllPagerActivity, and swipe edit/delete read it by position. Edits and
 * deletes are allowed only in local-gateway mode.
 */
package com.PridaTor.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.RefreshableView;
import com.PridaTor.android.adapter.RemoteAdapter;
import com.PridaTor.android.dbhelp.DBInfraredInfo;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.DialogUtils;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.InfraredPoolUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.FragmentTabHost;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**红外fragment*/
public class InfraredFragment  extends Fragment{
	public static  String TAG = InfraredFragment.class.getSimpleName();
	/** listview控件*/
	private SwipeMenuListView infraredLv;
	/** 遥控列表适配器**/
	public RemoteAdapter adapter;
	/**fragment实例*/
	public static  InfraredFragment instance;
	/**加载控件*/
	private ProgressBar bar;
	
	/** 禁止滑动的 RefreshableView */
	RefreshableView refreshableViewl;
	
	/** 当前页面是否处于显示状态 */
	public boolean isAlive =false;
	
	private boolean  isSave=false;
	/** 遥控器列表 */
	public List<RemoteResult> allInfList = new ArrayList<RemoteResult>();
	/** 要修改的遥控器 */
	private RemoteResult curRemote;
	/** 遥控器主界面handler */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		// A no-argument Handler binds to the Looper of the thread that creates the fragment, so
		// go() runs there and can touch views. Any exception from go() is printed and swallowed,
		// so the handler stays usable.
		public void handleMessage(android.os.Message msg) {
			try {
				go(msg.what, msg.obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// instance is set before the views are built, and it is the object later passed to the
		// adapter and to the edit and delete helpers. setListener must follow findViewById because
		// it uses infraredLv.
		instance = this;
		View contentView = inflater.inflate(R.layout.fragment_infrared, container, false);
		findViewById(contentView);
		init();
		setListener();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.i(TAG, "currentTab: " + FragmentTabHost.currentTab);
		// Refreshes only when currentTab + 2 is a multiple of 3. currentTab 1 gives 3 % 3 = 0 and
		// refreshes, while 0 gives 2 and does not. isAlive becomes true only on those tabs and is
		// cleared in onPause.
		if ((FragmentTabHost.currentTab+2)%3 == 0) {
			openGetInfraredInfo();
			isAlive = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isAlive = false;
	}
	
	private void findViewById(View view){
		infraredLv = (SwipeMenuListView) view.findViewById(R.id.infrared_fragment_lv);
		bar = (ProgressBar) view.findViewById(R.id.infrared_fragment_pro);
		// The bar stays visible until the first message reaches go(), which hides it.
		bar.setVisibility(View.VISIBLE);
		
		
	}
	private void init(){
		
	}
	
	private void setListener(){
		
		/**触控listview*/
		infraredLv.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				// 如果在listView上触控可以让listView响应滑动操作
				// 允许disallowing父View拦截触摸事件。
				if (event.getAction() == MotionEvent.ACTION_UP) {
					infraredLv.requestDisallowInterceptTouchEvent(false);

				} else {
					infraredLv.requestDisallowInterceptTouchEvent(true);

				}
				return false;
			}
		});
		/**遥控条目监听器*/
		infraredLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				/**进入遥控面板*/
				try {
					/**点击条目跳转界面*/
					startActivity(InfraredAllPagerActivity.class, allInfList, position);
					
				} catch (Exception e) {
					Logger.e(TAG, "Error while infrared listener", e);
				}
			}
		});
	}
	/**页面跳转*/
	private void startActivity(Class<?> c,List<RemoteResult> remoteList,int index){
		// The whole list and the tapped position travel in the Bundle under "InfraredInfo" and
		// "InfraredInfoIndex", so the opened screen receives every remote and where to start.
		Intent intent = new Intent(getActivity(), InfraredAllPagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("InfraredInfo", (Serializable) remoteList);
		bundle.putInt("InfraredInfoIndex", index);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 网络获取遥控器列表数据
	 */
	public void openGetInfraredInfo() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				String infraredResult = null;

				// 是否是本地局域网gateway通信
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				// IsLocal chooses between asking the gateway on the LAN and posting to the cloud.
				// Both paths yield a raw reply string that is checked just below.
				if (isLocal) {
					String url = Values.getInfraredList_Url(getActivity());
					// Local gateway request with a 10000 ms timeout; the cloud path posts form
					// parameters instead.
					infraredResult = CommonPollTask.doAsynRequest(getActivity(), url, "cgs_get_inflist", false, Settings.TIMEOUT_NORMAL);
				} else {
					infraredResult = HttpAccessTo.post(HttpAccessTo.get_InfList_Params(getActivity()));
				}
				// A null or empty reply also sends code 3, which hides the progress bar.
				if (infraredResult != null && !infraredResult.equals("")) {
					// 红文件的遥控器列表
					List<RemoteResult> remoteList = JsonAllResult.jsonRemote(infraredResult);
					if (remoteList != null) {
						// The parsed list is also stored on the application object. UPDATE is sent
						// before the database write, so the screen does not wait for it.
						ZHApplication.getInstance().remoteList = remoteList;
						sendMsg(Settings.MSGWHAT_UPDATE, remoteList);
						
						// The latest list is kept in one row, under its action name.
						DBInfraredInfo.save(getActivity(), "cgs_get_inflist", infraredResult, "");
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
	 * 向主线程发送消息
	 * 
	 * @param m
	 *            消息码
	 * @param o
	 *            对象
	 */
	public void sendMsg(int m, Object o) {
		// obtainMessage() takes a pooled Message bound to mHandler. The worker thread can call
		// this because the Handler queues the message for its own thread. A null o leaves obj
		// unset.
		Message msg = mHandler.obtainMessage();
		msg.what = m;
		if (o != null)
			msg.obj = o;
		mHandler.sendMessage(msg);
	}
	/**对消息进行处理*/
	@SuppressWarnings("unchecked")
	private void go(int m, Object o) {
		// This runs before the switch, so every code, even one that falls to default, ends the
		// loading state.
		infraredLv.setVisibility(View.VISIBLE);
		bar.setVisibility(View.INVISIBLE);
		
		switch (m) {
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getActivity(), "您没有操作权限", Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_UPDATE:
			try {
				List<RemoteResult> remoteResults = (List<RemoteResult>) o;
				if (remoteResults != null) {
					/**班组拿到列表数据给adapter适配器*/
					allInfList = remoteResults;
					// Each UPDATE builds a fresh RemoteAdapter over allInfList and reinstalls the
					// swipe creator and menu listener. SUCCESS and FIX_SUCCESS therefore only
					// change the list and resend UPDATE to redraw; for example, a fourth remote is
					// appended at index 3.
					adapter = new RemoteAdapter(getActivity(),instance, allInfList);
					infraredLv.setAdapter(adapter);

					/**向listview添加滑动*/
					setSwipeCreator();

				}

			} catch (Exception e) {
				Logger.e(TAG, "Error while go all infrared", e);
			}
			break;
		case Settings.MSGWHAT_SUCCESS: {
			try {
				RemoteResult curRemote = (RemoteResult) o;
				if (curRemote != null) {
					allInfList.add(curRemote);
					sendMsg(Settings.MSGWHAT_UPDATE, allInfList);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error while go create", e);
			}
		}
			break;
		// 删除红外成功
		case Settings.MSGWHAT_DELETE_SUCCESS: {
			try {
				// 重新更新数据库
				openGetInfraredInfo();
			} catch (Exception e) {
				Logger.e(TAG, "Error while go delete", e);
			}
			
		}
			break;
		// 删除红外失败
		case Settings.MSGWHAT_DELETE_FAIL: {
			try {
				Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
			break;

		// 派发事件：标志修改红外的子命令
		case Settings.MSGWHAT_INFRARED_FIX_SUCCESS: {
			try {
				RemoteResult curRemote = (RemoteResult) o;
				if (curRemote != null) {
					// Each entry whose remote ID equals the edited one is replaced at the same
					// index. An edited remote that is not in the list changes nothing but still
					// triggers a redraw.
					for (int i = 0; i < allInfList.size(); i++) {
						if (curRemote.getRemoteid() == allInfList.get(i).getRemoteid()) {
							allInfList.remove(i);
							allInfList.add(i, curRemote);
						}
					}
					sendMsg(Settings.MSGWHAT_UPDATE, allInfList);
				}
			} catch (Exception e) {
				Logger.e(TAG, "Error while go fix", e);
			}
		}
			break;
		// 修改红外失败
		case Settings.MSGWHAT_INFRARED_FIX_FAIL: {
			Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}

	}

	/** 提示信息使用的上下文 */
	private Context getApplicationContext() {
		// Returns the hosting activity, which is null while the fragment is detached.
		return getActivity();
	}

	/** 设置侧滑 */
	private void setSwipeCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			/** 根据不同的类型创建使用 */
			@Override
			public void create(SwipeMenu menu) {
				// View types 0, 1 and 2 all get the same Edit/Delete menu. Any other type gets no
				// items.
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
				default:
					break;
				}

			}

			/** 创建控制管理菜单 */
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getActivity());
				item1.setBackground(R.color.swipe_edit_color);
				item1.setWidth(HelpUtil.dipToPx(getActivity(), 75));
				item1.setTitle("编辑");
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setTitleSize(18);
				menu.addMenuItem(item1);

				SwipeMenuItem item2 = new SwipeMenuItem(getActivity());
				item2.setBackground(R.color.swipe_delete_color);
				item2.setWidth(HelpUtil.dipToPx(getActivity(), 75));
				item2.setTitle("删除");
				item2.setTitleColor(getResources().getColor(R.color.white));
				item2.setTitleSize(18);
				menu.addMenuItem(item2);
			}
		};
		infraredLv.setMenuCreator(creator);

		// step 2. listener item click event
		infraredLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 是否是本地局域网gateway通信
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				// In cloud mode a tap only shows a toast, and nothing is edited or deleted.
				if (!isLocal) {
					Toast.makeText(getApplicationContext(), "云端无法修改红外遥控信息" , Toast.LENGTH_SHORT).show();
				} else {
					switch (index) {
					// index is the button within the row, in createMenu's order: 0 is Edit and 1
					// is Delete. position is the row in allInfList.
					case 0:
						// 编辑红外
						if (allInfList != null && allInfList.size() > 0) {
							DialogUtils.editDialog(getActivity(), allInfList.get(position), instance);
						}
						break;
					case 1:
						// 删除红外
						if (allInfList != null && allInfList.size() > 0) {
							InfraredPoolUtil.openDeleteInfraredPool(getActivity(), String.valueOf(allInfList.get(position).getRemoteid()), position, instance);
						}
						break;
					}
				}

				return false;
			}
		});
	}

}
