/*
 * Main screen of the app: a bottom bar with three tabs (shortcut modes, remote control, switches)
 * and a side sliding menu showing the user's role, nickname and gateway name, with links to the
 * other screens. onCreate binds views, then init either starts the push service or saves gateway
 * info and checks the gateway version, depending on the stored "IsLocal" flag, and finally builds
 * the tabs. Work that runs on ThreadPool threads reports back through two Handlers: mSlideHandler
 * receives the gateway-rescan result and mMenuHandler receives the version-check result. onResume
 * rebuilds the tabs whenever the stored theme colour has changed. The static view fields are bound
 * in findViewById so that the static hasVersionUpdate can reach them.
 */
package com.PridaTor.android.activity.sideslip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.ZHApplication;
import com.PridaTor.android.activity.AboutActivity;
import com.PridaTor.android.activity.GatewayInfoActivity;
import com.PridaTor.android.activity.HelpActivity;
import com.PridaTor.android.activity.InfraredAddActivity;
import com.PridaTor.android.activity.MenuActivity;
import com.PridaTor.android.activity.ModeAddActivity;
import com.PridaTor.android.activity.ShareActivity;
import com.PridaTor.android.activity.ThemeActivity;
import com.PridaTor.android.dbhelp.DBGatewayInfo;
import com.PridaTor.android.fragment.InfraredFragment;
import com.PridaTor.android.fragment.LampFragment;
import com.PridaTor.android.fragment.ModeFragment;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.UpdateResult;
import com.PridaTor.android.service.PushService;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.task.StartScanTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.DrawerView;
import com.PridaTor.android.view.FragmentTabHost;
import com.PridaTor.android.view.LoadingDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zhy.utils.SildingMenu;

/**
 * 手机菜单界面
 */
public class MaininterfaceOneActivity extends FragmentActivity {
	
	/**
	 * Set to the newest instance in onCreate; the background version check uses it as the Context
	 * for its request and URL.
	 */
	public  static MaininterfaceOneActivity instance;
	/**
	 * True from onCreate until onDestroy.
	 */
	public  boolean isAlive = false;
	/**
	 * Role codes compared with the stored "Level" preference, where a lower number means more
	 * rights; -1 is the default when no level is stored.
	 */
	private static final int LEVEL_MATER = 0;
	private static final int LEVEL_FAMILY = 1;
	private static final int LEVEL_USER = 2;
	private static final int LEVEL_BLACK = 3;
	/**
	 * Holds the last non-null result passed to hasVersionUpdate.
	 */
	private static UpdateResult updateResult = null;
	public static String TAG = MenuActivity.class.getSimpleName();
	private static TextView gatewayTxName;
	private static TextView gatewayTxId;
	private LoadingDialog loginDialog; 
	public Dialog dialog;
	private FragmentTabHost mTabHost;
	private static ImageView gatewayIvLock;
	/**
	 * Static so that hasVersionUpdate can show the side-menu update marker without an instance; it
	 * stays null until findViewById has run.
	 */
	private static ImageView updateSignIv;
	private TextView topTxLevel;
	private LinearLayout iconTop_Layout;
	private static TextView topTxMaterName;
	private String connect;
	private RelativeLayout init_Layout;//系统设置
	private RelativeLayout change_Layout;
	private RelativeLayout gateway_Layout;
	private RelativeLayout theme_Layout;
	private RelativeLayout share_Layout;
	private RelativeLayout help_Layout;
	private ImageView topImage;
	private RelativeLayout about_Layout;
	private RelativeLayout cdsp;
	protected SlidingMenu side_drawer;
	public UpdateResult upResult;
	public static Dialog mainDialogs;
	private Button titleSlide;//侧滑按钮
	private ImageView titleUpdateIv;//更新标记
	private Button titleAdd;//添加
	public Button titleAdd2;//设置按钮
	public WebView web;//webview网路设置
	private RelativeLayout titleLayout;//顶部立坐标布局
	private TextView titleName;
	private LinearLayout layout;//底部背景
	private SildingMenu mMenus;
	public SildingMenu sideMenu;
	public SildingMenu sildingMenuds;
	private LinearLayout image_web;
	private LinearLayout webview;
	public LinearLayout bage;
	private Button website;
	/**
	 * Becomes true when the version check reports an update; the system-settings click then passes
	 * "true" as the "name" extra to SetupActivity.
	 */
	public boolean bool_image;
	private ImageView left_slide_gateway_update_iv;
	/**
	 * Parallel to iconArray_Plus_Selected, iconArray_Plus_UnSelected and titleNameArray_Plus: tab
	 * i uses element i of each, and initTab loops over this array's length, so all four must stay
	 * the same length and order.
	 */
	private Class<?>[] fragmentArray_Plus = { 
			ModeFragment.class,//快捷菜单
			InfraredFragment.class, //遥控
			LampFragment.class };//开关
	/**
	 * Holds a colour resource id, not an ARGB value; onResume compares it with the stored
	 * preference to decide whether to rebuild the tabs.
	 */
	private int selectedColor;
	private int unSelectedColor;
	private int[] iconArray_Plus_Selected = { 
			R.drawable.mask_mode,//显示快捷点亮底部图标
			R.drawable.mask_remote,//显示红外点亮底部图标
			R.drawable.mask_switch }; //显示开关点亮底部图标
	private int[] iconArray_Plus_UnSelected = {
			R.drawable.navbar_home,//显示快捷底部图标
			R.drawable.navbar_remote,//显示红外底部图标
			R.drawable.navbar_lamp };//显示开关底部图标
	/**
	 * Id of the current tab, which is its title; it starts as the first tab, and the add button
	 * picks its target screen by this value.
	 */
	private String name = "快捷";
	private String[] titleNameArray_Plus = { "快捷", "遥控", "开关" };
	/**
	 * Role level cached in init; onTabChanged reads it to decide which title buttons to show.
	 */
	private int level = -1;
	/**
	 * Set only for the master role; mMenuHandler ignores version results unless it is true.
	 */
	public boolean red_visiber=false;
	public boolean bool_switch=false;
	public boolean cell=false;
	public boolean cleck=false;
	@SuppressLint("HandlerLeak") 
	Handler mSlideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};
	
	/**
	 * Leaves msg.obj unset when obj is null; the what code selects the branch in go.
	 */
	public void sendMsg(int what, Object obj) {
		Message msg = mSlideHandler.obtainMessage();
		msg.what = what;
		if (obj != null)
			msg.obj = obj;
		mSlideHandler.sendMessage(msg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any background work starts, because initGatewayVersion reads it from a pool
		// thread.
		instance=this;
		isAlive = true;	
		setContentView(R.layout.activity_maininterface_one);
		// Order matters: init and setListener use the views and mTabHost bound here.
		findViewById();
		init();
		setListener();
		// Runs after init has started the version check, but that result is handled on this same
		// main thread, so it cannot arrive before onCreate returns and red_visiber is set. For
		// example, a stored 0 gives the master badge and enables the update dialog; -1 or any
		// other value leaves the layout defaults.
		int myLevel = ZHPrefsUtil.getInstance().getInt("Level",-1);
		switch (myLevel) {
		case LEVEL_MATER:
			// 最高权限
			topImage.setImageResource(R.drawable.set_user_master);
			topTxLevel.setText("主人");
			red_visiber=true;
			break;
		case LEVEL_FAMILY:
			topImage.setImageResource(R.drawable.set_user_family);
			topTxLevel.setText("家人");
			break;
		case LEVEL_USER:
			topImage.setImageResource(R.drawable.set_user_custom);
			topTxLevel.setText("客人");
			break;
		case LEVEL_BLACK:
			topImage.setImageResource(R.drawable.set_user_blacklist);
			topTxLevel.setText("黑名单");
			break;
		}
		update();
		webview_visibilty();
	}
	
	/**
	 * Makes the settings button start a fresh instance of this same activity.
	 */
	public void webview_visibilty(){//webview点击关闭的状态
		try{
			titleAdd2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				Intent intent =new Intent( MaininterfaceOneActivity.this,MaininterfaceOneActivity.class );
				startActivity(intent);
				System.out.println("webview关闭");
					
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Also binds sideMenu, which the slide button toggles. The nickname shows the master name when
	 * it is non-empty, otherwise the client name, and "Android" only when both stored values are
	 * null.
	 */
	public void update(){
		// 刷新侧滑与左滑内容
		sideMenu= (SildingMenu) findViewById(R.id.sildingMenuds);
	    String gatewayname= ZHPrefsUtil.getInstance().getString("GatewayName");
		gatewayTxName.setText(gatewayname);
		String masterNames = ZHPrefsUtil.getInstance().getString("MasterName");
		String clientNames=ZHPrefsUtil.getInstance().getString("ClientName");
		if(masterNames!=null&&masterNames.length()>0){
        topTxMaterName.setText(masterNames);
		}else{
		topTxMaterName.setText(clientNames);
		}
		if(masterNames==null&&clientNames==null){
			topTxMaterName.setText("Android");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		int themeColor = 0;
		try {
			themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		} catch (Exception e) { 	
			e.printStackTrace();
		}
		// Tab icons and text colours are baked in by getTabItemView when the tabs are created, so
		// a new theme needs a rebuild; clearAllTabs comes first because initTab adds all three
		// tabs on every call.
		if (selectedColor != themeColor) {
			selectedColor = themeColor;
			Logger.i(TAG, "主题颜色变了！");
			System.out.println("主题颜色"+themeColor);
			titleLayout.setBackgroundResource(selectedColor);
			mTabHost.clearAllTabs();
			initTab();
		}
	}
    /**
     * 初始化控件     */
	private void findViewById() {
		layout=(LinearLayout)findViewById(R.id.menu_layout_bg);
		mTabHost = (FragmentTabHost) findViewById(R.id.menu_tabhost);
		titleName = (TextView) findViewById(R.id.menu_title_tx_name);
		titleAdd = (Button) findViewById(R.id.menu_title_btn_add);
		titleAdd2 = (Button) findViewById(R.id.URL);//设置按钮
		image_web =(LinearLayout) findViewById(R.id.img_web);
		webview =(LinearLayout) findViewById(R.id.Switch_webview);//webview布局
		web =(WebView) findViewById(R.id.webview);//webview
		titleSlide = (Button) findViewById(R.id.menu_title_btn_sliding);
		titleUpdateIv = (ImageView) findViewById(R.id.menu_title_img_sliding_update);
		this.titleLayout = (RelativeLayout) findViewById(R.id.menu_title_layout_background);
		// Stored background drawable id, defaulting to background_2.
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",R.drawable.background_2);
		layout.setBackgroundResource(resid);
		// Reading the colour here means the first onResume finds no change and keeps the tabs that
		// init just built.
		selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		unSelectedColor = R.color.tab_textColor_unselected;
		titleLayout.setBackgroundResource(selectedColor);//设置顶部坐标背景立体
		titleName.setText(titleNameArray_Plus[0]);
		try{
			// The try wraps these lookups and the listener; the website button only raises
			// bool_switch.
			bage=(LinearLayout)findViewById(R.id.bage) ; 
			website=(Button)findViewById(R.id.website);
			website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bool_switch=true;
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		topImage = (ImageView) findViewById(R.id.left_slide_top_ivs);
		topTxLevel = (TextView) findViewById(R.id.left_slide_top_tx_levels);//角色
		topTxMaterName = (TextView) findViewById(R.id.left_slide_top_tx_masternames);//昵称
		gatewayTxName = (TextView) findViewById(R.id.left_slide_gateway_tx_names);//网关名称
		gateway_Layout = (RelativeLayout) findViewById(R.id.left_slide_gateways);
		updateSignIv = (ImageView) findViewById(R.id.left_slide_gateway_update_ivs);
		init_Layout = (RelativeLayout) findViewById(R.id.left_slide_inits);//系统设置
		change_Layout = (RelativeLayout) findViewById(R.id.left_slide_changegateways);//切换网关
		theme_Layout = (RelativeLayout) findViewById(R.id.left_slide_themes);//主题
		share_Layout = (RelativeLayout) findViewById(R.id.left_slide_shares);//分享
		help_Layout = (RelativeLayout) findViewById(R.id.left_slide_helps);//帮助
		about_Layout = (RelativeLayout) findViewById(R.id.left_slide_abouts);//关于
		iconTop_Layout = (LinearLayout) findViewById(R.id.left_slide_top_icon_layouts);//头像布局
		left_slide_gateway_update_iv = (ImageView) findViewById(R.id.left_slide_gateway_update_ivd);
		// Shows a loading dialog that cannot be cancelled, clears the scan list and rescans on a
		// pool thread, then posts 103 so that go dismisses the dialog and opens gateway selection.
		change_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//切换网关
				// 跳转登陆界面进行网关选择
				showLoginDialog();
				ThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						ZHApplication.getInstance().scanList.clear();
						StartScanTask.scan(getApplicationContext());
						sendMsg(103, null);
					}
				});
			}
		});
		theme_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//主题
				Intent intent=new Intent();
				intent.setClass(MaininterfaceOneActivity.this,ThemeActivity.class);
				startActivity(intent);
			}
		});
		share_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//分享
				Intent intent=new Intent();
				intent.setClass(MaininterfaceOneActivity.this,ShareActivity.class);
				startActivity(intent);
			}
		});
		help_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//帮助
				Intent intent=new Intent();
				intent.setClass(MaininterfaceOneActivity.this,HelpActivity.class);
				startActivity(intent);
			}
		});
		about_Layout.setOnClickListener(new View.OnClickListener() {//关于
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MaininterfaceOneActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
		iconTop_Layout.setOnClickListener(new View.OnClickListener() {//进入头像界面
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MaininterfaceOneActivity.this,GatewayInfoActivity.class);
				startActivity(intent);
			}
		});
		init_Layout.setOnClickListener(new View.OnClickListener() {//系统设置
			public void onClick(View v) {
				// Reuses this activity's launch intent, so its extras carry over, retargets it to
				// SetupActivity, and finishes this screen; the two branches differ only in the
				// "name" extra.
				Intent intent=MaininterfaceOneActivity.this.getIntent();
				connect=intent.getStringExtra("extra");
				if(bool_image){
					intent.putExtra("name","true" );
					intent.setClass(MaininterfaceOneActivity.this,SetupActivity.class);
					System.out.println("truetruetruetruetruetrue");
					startActivity(intent);
					finish();//销毁初始化界面
				}else{
					intent.putExtra("name","" );
					intent.setClass(MaininterfaceOneActivity.this,SetupActivity.class);
					System.out.println("falsefalsefalsefalsefalsefalse");
					startActivity(intent);
					finish();//销毁初始化界面
				}
				
				
			}
		});
	}

	/**
	 * A null result is ignored. The marker is only ever shown, never hidden, and only when the
	 * view is bound and the result reports an update.
	 */
	public static void hasVersionUpdate(UpdateResult result) {
		if (result != null) {
			updateResult = result;
			if (updateSignIv != null && updateResult.isUpdate()) {
				updateSignIv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * When not local, a pool thread starts the push service; when local, gateway info is saved and
	 * the version is checked.
	 */
	private void init(){
		boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
		if(!isLocal){
			initMqttPool();
		}
		initTab();
		if(isLocal){
			DBGatewayInfo.save(this);
		}
		level = ZHPrefsUtil.getInstance().getInt("Level",-1);
		Logger.i(TAG, "level:"+level);
		// Roles 2 (guest) and 3 (blacklist) lose the add button; for example, a stored level of 2
		// hides it.
		if(level >= LEVEL_USER){
			titleAdd.setVisibility(View.GONE);
			Logger.i(TAG, "level1111111111111111");
		}
		// Holds for level 1 or lower, including the default -1.
		if(isLocal && LEVEL_FAMILY>=level){
			initGatewayVersion();
		}
	}
	
	private void setListener() {
		// Opens the add screen for the shortcut or remote tab; on the switch tab it does nothing.
		titleAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (name.equals(titleNameArray_Plus[0])) {
					Intent intent = new Intent(MaininterfaceOneActivity.this, ModeAddActivity.class);
					startActivity(intent);
				} else if (name.equals(titleNameArray_Plus[1])) {
					Intent intent = new Intent(
							MaininterfaceOneActivity.this,InfraredAddActivity.class);
					startActivity(intent);
				}
			}
		});
		
	    titleSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 sideMenu.toggle();
			}
		});
	}

	/**
	 * 初始化底部
	 */
	private void initTab() {
		// Attaches the host to the tab_content container. Each tab id is its title, so
		// onTabChanged receives the title and matches it against titleNameArray_Plus.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
		mTabHost.getTabWidget().setDividerDrawable(null);
		for (int i = 0; i < fragmentArray_Plus.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleNameArray_Plus[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray_Plus[i], null);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.tab_bg);
		}
		final boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				name = tabId;
				titleName.setText(name);
				// Only roles 0 and 1 change button visibility here; for other roles the buttons
				// keep whatever state init left them in. On the remote tab, when the app is not
				// local, the add button becomes INVISIBLE and keeps its space.
				if(level < LEVEL_USER && level > -1){
					if(name.equals(titleNameArray_Plus[0])){
						titleAdd.setVisibility(View.VISIBLE);
						titleAdd2.setVisibility(View.GONE);//webview
						titleLayout.setVisibility(View.VISIBLE);
					}else if(name.equals(titleNameArray_Plus[1])){
						if(!isLocal){
							titleAdd.setVisibility(View.INVISIBLE);
							titleAdd2.setVisibility(View.GONE);
							titleLayout.setVisibility(View.VISIBLE);
						}else{
							titleAdd.setVisibility(View.VISIBLE);
							titleAdd2.setVisibility(View.GONE);
							titleLayout.setVisibility(View.VISIBLE);
						}
					}else if(name.equals(titleNameArray_Plus[2])){
						titleAdd.setVisibility(View.GONE);
						titleAdd2.setVisibility(View.GONE);
						titleLayout.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
	}
	private void initSlidingMenu() {
		
		// Builds the drawer through DrawerView and keeps it in side_drawer.
		DrawerView drawerView = new DrawerView(this);
		side_drawer = drawerView.initSlidingMenu();
	}
	/**
	 * 初始化底部按钮
	 * 
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		// The cast requires menu_bottom_item's root to be a TextView. The theme colour is read
		// fresh from preferences, so each rebuild picks up the current theme.
		TextView bottoomText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.menu_bottom_item, null);
		int themeColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		bottoomText.setCompoundDrawablesWithIntrinsicBounds(
				null,
				selectorDrawable(iconArray_Plus_UnSelected[index],
						iconArray_Plus_Selected[index], themeColor), null,
				null);
		bottoomText.setText(titleNameArray_Plus[index]);
		bottoomText.setTextColor(txSelectorColor(
				getResources().getColor(themeColor),
				getResources().getColor(unSelectedColor)));
		return bottoomText;
	}
	
	public LayerDrawable layerDrawable(Context mContext, int mBgColor,
			int mNormalDrawable) {
		// The first layer is drawn first, so the colour sits under the icon.
		Drawable[] layers = {
				mContext.getResources().getDrawable(mBgColor),
				mContext.getResources().getDrawable(mNormalDrawable) };
		return new LayerDrawable(layers);
	}
	
	@SuppressWarnings("deprecation")
	private ColorStateList txSelectorColor(int themeColor, int unSelectedColor) {
		ColorStateList list = null;
		try {
			// ColorStateList uses the first state set that matches, and the empty set matches
			// everything, so it must come last. For example, a selected tab gets themeColor and
			// every other tab gets unSelectedColor. Returns null if construction throws.
			int[] colors = new int[] { themeColor, unSelectedColor };
			int[][] states = new int[2][];
			states[0] = new int[] { android.R.attr.state_selected };
			states[1] = new int[] {};
			list = new ColorStateList(states, colors);
		} catch (Exception e) {
		}
		return list;
	}
	
	@SuppressWarnings("deprecation")
	private Drawable selectorDrawable(int mNormalDrawable,int mSelectedDrawable, int mSelectedColor) {
		StateListDrawable drawable;
		try {
			Drawable selectedDrawable = layerDrawable(this, mSelectedColor,
					mSelectedDrawable);
			Drawable normalDrawable = layerDrawable(this, R.color.transparent,
					mNormalDrawable);
			drawable = new StateListDrawable();
			// Same first-match rule: the selected icon on the theme colour is checked before the
			// catch-all icon on a transparent background. Returns null if building fails.
			drawable.addState(new int[] { android.R.attr.state_selected },
					selectedDrawable);
			drawable.addState(new int[] {}, normalDrawable);
		} catch (Exception e) {
			drawable = null;
		}
	
		return drawable;
	}
	
	/** 侧滑菜单栏显示与隐藏 */
	private void toggleMenus(View view) {
		// Opens or closes the side menu bound in update.
		sideMenu.toggle();
	}
		
	private void initMqttPool(){
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Stores the device ID before starting the push service, on a pool thread.
				ZHPrefsUtil.getInstance().putString("deviceID", ZHAppUtil.getDeviceID(getApplicationContext()));
				PushService.actionStart(getApplicationContext());
			}
		});
	}
	private void initGatewayVersion(){
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 800 ms before asking the gateway for its version.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String versionResult = null;
				try {
					versionResult = CommonPollTask.doAsynRequest(instance, Values.doGateVersion_Url(instance), "cg_do_checkver", false, Settings.TIMEOUT_NORMAL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null or empty reply, or one that does not parse, posts nothing; otherwise the
				// parsed result goes to mMenuHandler with what 1 so the views are touched on the
				// main thread.
				if(versionResult != null && !versionResult.equals("")){
					UpdateResult updateResult = JsonAllResult.jsonUpdateGateway(versionResult);
					if (updateResult != null){
						Message msg = mMenuHandler.obtainMessage();  
						msg.what = 1;
						msg.obj = updateResult;
						mMenuHandler.sendMessage(msg);
					}
				}
			}
		});
	}
	@SuppressLint("HandlerLeak") Handler mMenuHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Only the master sees update markers. An update result shows both markers,
					// sets bool_image (which changes the settings navigation), passes the result
					// to DrawerView, opens the dialog and raises cleck.
					if (red_visiber) {
						UpdateResult updateResult = (UpdateResult) msg.obj;
						Log.i(TAG, "updateResult" + updateResult);

						if (updateResult != null && updateResult.isUpdate()) {
							titleUpdateIv.setVisibility(View.VISIBLE);
							left_slide_gateway_update_iv
									.setVisibility(View.VISIBLE);
							bool_image = true;
							DrawerView.hasVersionUpdate(updateResult);
							showNormalDia(updateResult.getVernum(),
									updateResult.getVerdata());
							cleck = true;
							Log.i(TAG,
									"updateResult.getVernum():"
											+ updateResult.getVernum());
							System.out
									.println("updateResult.getVernum()===="
											+ updateResult.getVernum());

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private void showNormalDia(String Vernum, String data) {
		// The dialog is shown before its window gets the close layout, and the buttons are then
		// looked up in that window.
		dialog = new Dialog(MaininterfaceOneActivity.this,
				R.style.MyDialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.close);

		// 初始化控件
		Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
		Button btnUpdate = (Button) window.findViewById(R.id.btn_update);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnUpdate.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Starts UpgradeActivity with "extra" set to "false", then closes the dialog.
				intent.putExtra("extra", "false");
				intent.setClass(MaininterfaceOneActivity.this, UpgradeActivity.class);
				startActivity(intent);
				dialog.cancel();

			}
		});

		try {
			TextView firmware_version, firmware_update_data;
			firmware_version = (TextView) window
					.findViewById(R.id.firmware_version);
			firmware_update_data = (TextView) window
					.findViewById(R.id.firmware_update_data);
			// Puts each ";"-separated entry on its own line, so "fix A;fix B" becomes "fix A;\nfix
			// B". If data is null, replace throws and the catch leaves both text fields unset.
			String s = data.replace(";", ";\n");
			if (s != null && s != "") {
				System.out.println("data" + data);
				firmware_version.setText(("V" + Vernum));

			} else {
				System.out.println("");
				firmware_version.setText(("V" + Vernum));

			}
			firmware_update_data.setText(s);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Time of the last back press that showed the toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean res = false;
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == android.view.KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms exit: a press at t shows the toast, and another at
			// t+1500 finishes the activity and ends the process with System.exit. A press at
			// t+2500 shows the toast again instead. Other keys get default handling.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			res = true;

		} else
			res = super.onKeyDown(keyCode, event);
		return res;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isAlive = false;
	}
    /**
     * 显示登陆等待框
     */
	private void showLoginDialog() {
		// Not cancellable by the user, so it stays up until go dismisses it.
		loginDialog = new LoadingDialog(this);
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	private void go(int what,Object obj){
		// Runs for every code, so the loading dialog closes even for 3 and 4; codes other than
		// 103, 3 and 4 only close the dialog.
		if(loginDialog != null){
			loginDialog.dismiss();
		}
		switch(what){
		case 103://重新扫描网关后进入选择界面
		    Intent intent = new Intent(MaininterfaceOneActivity.this, SideslipOneActivity.class);
		    // AgainLogin tells SideslipOneActivity that this is a repeat login after a rescan.
		    intent.putExtra("AgainLogin", true);
			startActivity(intent);
			break;
		case 3://限制连接设置
			Toast.makeText(MaininterfaceOneActivity.this, "限制连接修改失败", Toast.LENGTH_SHORT).show();
			break;
		case 4://无权限修改
			Toast.makeText(MaininterfaceOneActivity.this, "没有权限修改", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
