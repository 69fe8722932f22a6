/*
 * Shows the switchable lamps of the home as a list, lets the user toggle one, and animates that
 * row's ring until a pushed state arrives or a two-second watchdog gives up; a second panel shows
 * a web page. Network and wait work runs on ThreadPool threads, and the results come back through
 * sendMsg into mHandler, whose go method switches on the message code to update views. The click,
 * push and handler paths share lampList, isCurLampAnim, curLampSwitchNum and the onTime/reTime
 * pair. A toggle that is confirmed runs in this order: 604 animates the ring, 605 zooms the inner
 * image after 300 ms, and 1 rebinds the list after another 300 ms. The list is fetched in onResume
 * only when the current tab passes the modulo test.
 */
package com.PridaTor.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.adapter.LampListAdapter;
import com.PridaTor.android.anim.LampBarAnimate;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.PushResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.FragmentTabHost;
import com.PridaTor.android.view.HoloCircularProgressBar;
import com.PridaTor.android.view.PackageWebview;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
@TargetApi(11)
public class LampFragment extends Fragment {
	public static String TAG = LampFragment.class.getSimpleName();
	private ListView lampLv;
	private LampListAdapter adapter;//适配器对象
	public TextView interval;//时间间隔

	private HoloCircularProgressBar mOutBar;//切换动画
	private ImageView mGrayBg;
	private ImageView mInBg;
	private Animation mAniEnter;
	private Animation mAniExit;

	private long onTime = 0;//onTime 点击发送时间
	private long reTime = 0;//reTime 收到推送时间
	private boolean isTime = false;//判断时间的bool


	private PackageWebview webView;
	/**
	 * Set each time the view is created, so this static field refers to the fragment whose view
	 * was inflated most recently.
	 */
	public static LampFragment instance;
	public  ProgressBar bar;

	public	boolean isImgWebShown;


	
	/**
	 * Set in onResume and cleared in onPause, in both cases only when the same tab test passes.
	 */
	public static boolean isAlive = false;//是否获取数据的标志


	/**
	 * Replaced by the filtered list in openGetSwitchsPool; dealwithReceiveMessage changes its
	 * entries in place and does nothing while it is empty.
	 */
	private List<SwitchResult> lampList = new ArrayList<SwitchResult>();//家居开关信息

	/**
	 * Volatile because the watchdog thread in setLampAnimFailure spins on it while the main thread
	 * clears it in case 603 or 605.
	 */
	private volatile boolean isCurLampAnim = false;//设备是否正在切换状态
	/**
	 * -1 means no toggle is pending; otherwise it is the clicked row, whose pushed state cases 604
	 * and 605 read.
	 */
	private int curLampSwitchNum = -1;//记录当前切换设备的位置

	
	
	public LinearLayout webview, three, img_web,lamp_fragment_layout_bg ;
	public  WebView web;


	
	public RelativeLayout onelamp_title_backgrounds_lamp;
	
	
	public  static	TextView textfalse;
	
	public Button website,URL_home;
	
	private String url = "http://www.homelamp.example/?web=ms";	
	
	
	public LinearLayout setvisviber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		View contentview = inflater.inflate(R.layout.fragment_lamp, container,
				false);

	
		// Views must be looked up before setListener and onclick_web attach listeners to them.
		findViewById(contentview);
		init();
		setListener();
		onclick_web();

		// The value read here is discarded.
		ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);

	
		return contentview;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

	}


	@Override
	public void onResume() {
		super.onResume();
		
		Logger.i(TAG, "currentTab: " + FragmentTabHost.currentTab);
		// With currentTab 2 the test is 3 % 3 == 0, so the fetch runs; tabs 0 and 1 skip it, and
		// tab 5 would pass as well.
		if ((FragmentTabHost.currentTab + 1) % 3 == 0) {
			isAlive = true;
			openGetSwitchsPool();//获取开关信息

			
		}
	}

	/**
	 * 界面暂停时，清除获取数据的标志
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if ((FragmentTabHost.currentTab + 1) % 3 == 0) {
			isAlive = false;
		}
	}
	
	
	/**
	 * 初始化组件
	 * 
	 * @param view
	 */
	private void findViewById(View view) {
		lampLv = (ListView) view.findViewById(R.id.lamp_fragment_lv);
		interval = (TextView) view.findViewById(R.id.lamp_fragment_time);
		bar = (ProgressBar) view.findViewById(R.id.lamp_fragment_probar);
		// Reused in case 605 for the inner image of the toggled row.
		mAniEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
		mAniExit = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);

		
		web = (WebView) view.findViewById(R.id.webview);	
		
		try {
			web.getSettings().setJavaScriptEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		three = (LinearLayout) view.findViewById(R.id.three_ddd);
		website = (Button) view.findViewById(R.id.website);
		img_web = (LinearLayout) view.findViewById(R.id.img_web);
		webview = (LinearLayout) view.findViewById(R.id.Switch_webview);
		lamp_fragment_layout_bg = (LinearLayout) view.findViewById(R.id.lamp_fragment_layout_bg);
		onelamp_title_backgrounds_lamp = (RelativeLayout) view.findViewById(R.id.onelamp_title_backgrounds_lamp);
		URL_home = (Button) view.findViewById(R.id.URL_home);

		
		
		
	}

	/**
	 * 初始化一些变量
	 */
	private void init() {
		initLampInfo();
	}
	
	public void  onclick_web(){
		website.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {			
				// Swaps the image panel for the web panel and the back button; the URL_home
				// listener below reverses each of these visibility changes.
				img_web.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				three.setVisibility(View.VISIBLE);
				web.loadUrl(url);

				onelamp_title_backgrounds_lamp.setVisibility(View.VISIBLE);
				URL_home.setVisibility(View.VISIBLE);

				// Stores IsAllow as false; the read that follows is only printed.
				ZHPrefsUtil.getInstance().putBoolean("IsAllow",false);
				boolean isAllowConnect = ZHPrefsUtil.getInstance().getBoolean("IsAllow", true);
				System.out.println("isAllowConnect : "  + isAllowConnect );
			}
		});	
		
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link inside this WebView, and returning true keeps the
				// platform from handing it to another app.
				view.loadUrl(url);
				return true;
			 }

		});
		

		URL_home.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {			
				img_web.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				three.setVisibility(View.GONE);
				onelamp_title_backgrounds_lamp.setVisibility(View.GONE);
				URL_home.setVisibility(View.GONE);
				
				
			}
		});	
		
		
		
	}
	
	private void initLampInfo() {
	}


	/**
	 * 点击 事件监听
	 */
	private void setListener() {
		lampLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						// Status 1 counts as offline, so the user gets a toast and no command is
						// sent.
						if (lampList.get(position).getStatus() == 1) {
							Toast.makeText(getActivity(), "该设备已掉线", Toast.LENGTH_SHORT).show();
						} else {
							// The row's ring and images are copied into fields, so later handler
							// cases animate only the most recently clicked row.
							LampListAdapter.ViewHolder holder = (LampListAdapter.ViewHolder) view.getTag();

							mOutBar = holder.mOutBar;
							mInBg = holder.mInBg;
							mGrayBg = holder.mGrayBg;

							int isSwitch = lampList.get(position).getIsSwitch();
								// Target state: 1 becomes 0 and any other value becomes 1.
								isSwitch = isSwitch == 1 ? 0 : 1;

							// Moves the ring to the halfway mark while the reply is awaited.
							LampBarAnimate.animate(mOutBar, null, 0.5f, 300);

								// The flag must be true before setLampAnimFailure starts, because
								// its loop exits at once if it finds the flag false.
								isCurLampAnim = true;
								curLampSwitchNum = position;

								lampLv.setEnabled(false);//设备正在切换状态时，设置listiview为不可用
								setLampAnimFailure(isSwitch);
								
								// Marks that the next push should be timed against this click.
								isTime = true;
								onTime = System.currentTimeMillis();

								openLampSendPool(lampList.get(position),isSwitch);//发送开关命令
						}
					} catch (Exception e) {
					Logger.e(TAG, "Error while lamp send",e);
					}
					
				}
			});

		

	}

	/**
	 * 发送开关命令线程
	 */
	private void openLampSendPool(final SwitchResult result,final int isSwitch) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// IsLocal defaults to false, which sends the command over HTTP instead of the
				// socket service.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				if (isLocal) {
					SocketService.getInstance(getActivity()).sendMessage(
							Values.swtich_Url(getActivity(), result.getDeviceid()+"",
									result.getPort()+"",
									isSwitch));
				} else {
					HttpAccessTo.post(HttpAccessTo.do_Switch_Params(getActivity(),
							result.getDeviceid() + "",
							result.getPort() + "",
							isSwitch+""));
				}
				
				
			}
		});
	}

	/**
	 * 发送 请求
	 * 
	 * @param what
	 * @param obj
	 */
	public void sendMsg(int what, Object obj) {
		// Can be called from worker threads; go then runs on mHandler's thread with the given code
		// and object.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Handler处理
	 * 
	 * @param what
	 * @param obj
	 */
	private void go(int what, Object obj) {
		// Every message first resets these views, so even cases 601 and 603 hide the progress bar
		// and show the list; case 3 then reverses part of this.
		bar.setVisibility(View.GONE);
		lampLv.setVisibility(View.VISIBLE);
		img_web.setVisibility(View.GONE);
		three.setVisibility(View.VISIBLE);
		

		switch (what) {

		// 所有开关的设备信息 
		case 1:
			try {
				//跟新灯泡状态
				List<SwitchResult> switchList = (List<SwitchResult>) obj;
				if ((switchList != null) && (lampLv != null)) {
					// Builds a new adapter on each update, then sizes the ListView with
					// ListHeightUtil from that adapter.
					adapter = new LampListAdapter(getActivity(), switchList);
					
					lampLv.setAdapter(adapter);
					
					ListHeightUtil.setListViewHeight(lampLv, adapter);
						
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		case 3:
			
				img_web.setVisibility(View.VISIBLE);
				three.setVisibility(View.GONE);
				
				isImgWebShown = true;
			
			
			break;
		
		case 601:
			// Shows milliseconds from click to first push; for example, onTime 1000 and reTime
			// 1350 display "350".
			interval.setText((reTime - onTime) + "");
			System.out.println("(reTime - onTime)" + (reTime - onTime));
			break;
		case Settings.MSGWHAT_NEW_SWITCH:
			Logger.i(TAG, "重新请求了");
			openGetSwitchsPool();
			break;

		case 603:
			Logger.i(TAG, "ANIM_FAILURE:1111111111");
			// obj is the target from setLampAnimFailure, and the ring returns to the old state: a
			// target of 1 goes to 0f, and a target of 0 goes to 1f.
			int isSwitch = (Integer) obj;
			// 切换超时，恢复灯泡进度条
			if (isSwitch == 1) {
				LampBarAnimate.animate(mOutBar, null, 0f, 300);
			} else {
				LampBarAnimate.animate(mOutBar, null, 1f, 300);
			}
			
			isCurLampAnim = false;
			curLampSwitchNum = -1;

			lampLv.setEnabled(true);//动画停了之后，设置设为可用

			break;
		case 604:
			try {
				// This local list hides the field of the same name for the rest of the case.
				final List<SwitchResult> lampList = (List<SwitchResult>) obj;
				Logger.i(TAG, "00000000000: " + isCurLampAnim);
				if (lampList != null) {
				// When a toggle is pending, the ring moves to the pushed state of the clicked row
				// and code 605 follows after 300 ms; otherwise the list is rebound at once with
				// code 1.
				if(isCurLampAnim){
					if(curLampSwitchNum != -1)
					{
						Logger.i(TAG, "CIRCLE_ANIM:111111111");
						if(lampList.get(curLampSwitchNum).getIsSwitch() == 1)
						{
							LampBarAnimate.animate(mOutBar, null, 1f, 300);
						}else
						{
							LampBarAnimate.animate(mOutBar, null, 0f, 300);
						}
					}
					ThreadPool.execute(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Logger.i(TAG, "CIRCLE_ANIM:22222222");
							sendMsg(605, lampList);
						}
					});
					
				}else {
					sendMsg(1, lampList);
				}
				}
				
				
			} catch (Exception e) {
				
			}
			
			break;
        case 605:	
        	try {
        		final List<SwitchResult> lampList = (List<SwitchResult>) obj;
	        	// The inner image zooms in for state 1 and out for any other state, then the
	        	// pending state is cleared so the watchdog loop stops.
	        	if(curLampSwitchNum != -1)
				{
        			Logger.i(TAG, "ZOOM_ANIM:1111111111");
        			if(lampList.get(curLampSwitchNum).getIsSwitch() == 1)
    				{
    					mInBg.setVisibility(View.VISIBLE);
    					mInBg.startAnimation(mAniEnter);
    				}else
    				{
    					mInBg.setVisibility(View.INVISIBLE);
    					mInBg.startAnimation(mAniExit);
    				}
				}
	        	
	        	lampLv.setEnabled(true);
				isCurLampAnim = false;
				curLampSwitchNum = -1;
				ThreadPool.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						Logger.i(TAG, "ZOOM_ANIM:222222222");
						// Rebinds the list about 300 ms after the zoom starts, so the adapter does
						// not replace the rows while they are still animating.
						sendMsg(1, lampList);
					}
				});
	        		
	        	}catch (Exception e) {
        	}
	    	break;
		default:
			break;
		}

	}

	

	/**
	 * Handler
	 */
@SuppressLint("HandlerLeak")
Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			go(msg.what, msg.obj);

		}
	};

	/*true --> 推送开关信息
	 * 
	 * false --> 推送设备状态信息*/
	public void dealwithReceiveMessage(String receiveResult,Boolean isStatus) {
		try {
			if ((lampList != null) && (lampList.size() > 0) && !receiveResult.equals("")) {
				
				if (isStatus) {
					PushResult curSwitch = JsonAllResult.jsonPush(receiveResult);
					if (curSwitch != null) {
						boolean isNew = true;
						for (int i = 0; i < lampList.size(); i++) {
							if ((lampList.get(i).getDeviceid() == curSwitch.getDeviceid()) 
									&& (lampList.get(i).getPort() == curSwitch.getPort())) {
								isNew = false;
								lampList.get(i).setIsSwitch(curSwitch.getIsSwitch());
								Logger.i(TAG, "第  " + i + " 行灯泡刷新" );
							}
						}
						if (isNew) { //新设备上线，重新获取开关信息
							sendMsg(Settings.MSGWHAT_NEW_SWITCH, null);
						} else {
							sendMsg(604, lampList);
						}
				
						// Only the first push after a click sets reTime, because isTime is cleared
						// here.
						if (isTime) {
							isTime = false;
							reTime = System.currentTimeMillis();
							sendMsg(601, null);
						}
				
						return;
					}
				}
				else {
					PushResult curSwitch = JsonAllResult.jsonPushStatus(receiveResult);
					if (curSwitch != null) {
						boolean isNew = true;
						for (int i = 0; i < lampList.size(); i++) {
							if (lampList.get(i).getDeviceid() == curSwitch.getDeviceid()) {
								isNew = false;
								lampList.get(i).setStatus(curSwitch.getStatus());
								Logger.i(TAG, "第  " + i + " 行灯泡刷新" );
							}
						}
						if (isNew) { //新设备上线，重新获取开关信息
							sendMsg(Settings.MSGWHAT_NEW_SWITCH, null);
						} else {
							sendMsg(604, lampList);
						}
				
						if (isTime) {
							isTime = false;
							reTime = System.currentTimeMillis();
							sendMsg(601, null);
						}
				
						return;
					}
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while is :" + e);
		}
	}

	/**
	 * 发送获取开关信息请求
	 */
	private void openGetSwitchsPool() {
		// The complete parsed list goes to ZHApplication, while lampList holds HelpUtil's version
		// of it. A result that fails to parse sends code 3 to show the empty image, and an empty
		// or null response is only logged, so no view changes.
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				
				String switchsResult;
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if (isLocal) {
					switchsResult = CommonPollTask.doAsynRequest(getActivity(), 
							Values.getSwitchList_Url(getActivity()), "cgs_get_switchs", false, Settings.TIMEOUT_NORMAL);
				} else {
					switchsResult = HttpAccessTo.post(HttpAccessTo.get_Switchs_Params(getActivity()));
				}
				
				if ((switchsResult != null) && !switchsResult.equals("")) {
					
					List<SwitchResult> switchList = JsonAllResult.jsonSwtichs(switchsResult);
					if (switchList != null) {
						Logger.i(TAG, "00000000000000000:" + switchList.size());
						ZHApplication.getInstance().switchResults = switchList;
						lampList = HelpUtil.getLampList(switchList);
						sendMsg(1, lampList);
					}
					else {
						sendMsg(3, null);//没有数据，呈现空图
					}
					
				} else {
					Logger.e(TAG, "请求全部开关信息失败");
				}
				
			}
		});
	}
	
	/**
	 * 检测切换是否成功
	 * 
	 * @param isSwitch
	 */
	private void setLampAnimFailure(final int isSwitch) {
		// Busy-waits while isCurLampAnim is true. If it is still true after 2000 ms, code 603 is
		// posted with the target. For example, a push at 500 ms leads to code 605 at about 800 ms,
		// which clears the flag, and this loop then ends without posting.
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				long curTime = System.currentTimeMillis();
				while (isCurLampAnim) {
					if ((System.currentTimeMillis() - curTime) > 2000) {
						sendMsg(603, isSwitch);
						break;
					}
				}
			}
		});
	}	
	
}
