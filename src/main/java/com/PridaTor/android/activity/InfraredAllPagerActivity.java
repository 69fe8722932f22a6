/*
 * Shows a swipeable set of infrared remotes, one page per RemoteResult passed in the intent,
 * starting at the page given by the intent's index. Every page view is built up front. A page's
 * keys are requested through InfraredPoolUtil the first time it is shown, and the reply comes back
 * as a message on mHandler, which go() turns into buttons on that page's AbsoluteLayout. Custom
 * remotes ("c") can enter an edit mode: tool buttons are dragged from the bottom drawer onto the
 * page, and existing keys are dragged around or dropped on a trash zone. The current page is
 * tracked by index, curRemote and moveLayout, and every handler relies on onPageSelected keeping
 * those three in step. Per-page flags live in maps keyed by page position.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.dbhelp.DBInfraredInfo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.InfraredDialogUtil;
import com.PridaTor.android.utils.InfraredInfoUtil;
import com.PridaTor.android.utils.InfraredPoolUtil;
import com.PridaTor.android.utils.InfraredViewUtil;
import com.PridaTor.android.utils.MediaUtil;
import com.PridaTor.android.utils.PackJsonUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.CustomViewPager;
import com.PridaTor.android.view.LineCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class InfraredAllPagerActivity extends ZHActivity {

	/**
	 * Set in onCreate. The touch listeners and the dialog and pool utilities are handed this
	 * instead of an outer reference.
	 */
	public static InfraredAllPagerActivity instance;

	public static String TAG = InfraredAllPagerActivity.class.getSimpleName();

	private RelativeLayout backgroundLayout;
	private LinearLayout backLayout;

	private ImageView titleImg;
	private TextView titleTx;
	private ProgressBar titleBar;
	private RelativeLayout mTitleLayout;

	/**
	 * One AbsoluteLayout per page, in the same order as allRemotes. moveLayout always points at
	 * the entry for index.
	 */
	private List<View> moveLayouts = new ArrayList<View>();
	private AbsoluteLayout moveLayout;
	private RelativeLayout moveBackgroundLayout;

	// 红外信息
	private List<RemoteResult> allRemotes;
	private RemoteResult curRemote;
	private int index;

	private CustomViewPager mPager;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> lineViews = new HashMap<Integer, View>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isUserEditMaps = new HashMap<Integer, Boolean>();
	/**
	 * Key ids already learned on the current remote. It is rebuilt from the learnedkey string on
	 * each page change and grown by the learn messages. The view utilities receive it when drawing
	 * keys.
	 */
	private List<Integer> hasLearns = new ArrayList<Integer>();
	private LineCanvas lineview;
	private Button editBtn;
	public boolean isUserEdit = false;
	public boolean isCancel = false;
	/**
	 * Cleared on the first failure message and never set back in this class, so the activity
	 * retries a failed request only once over its whole life.
	 */
	private boolean isRetry = true;
	private boolean isCustom = false;
	/**
	 * True when the remote type starts with "s". It is passed to the view utilities when keys are
	 * drawn.
	 */
	private boolean isLocalRemote = false;
	private boolean isSave = false;
	private boolean isLocal = false;

	private ProgressBar loadingBar;

	private SlidingDrawer bottomLayout;
	private ImageView bottomHandler;
	private ImageView bottomTrash;
	private Animation mAniEnter;
	private Animation mAniExit;
	/**
	 * Decided once in initWindowScreen. It narrows the usable width and shifts dragged tools on
	 * tablets.
	 */
	private boolean isPhone = true;

	private int screenHeight;
	/**
	 * Every key position is stored in units of screenWidth / 16, so this width is the scale for
	 * both x and y.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.infrared_pager_activity);
		findViewById();
		init();
		setListener();

		// curRemote stays null when the intent carried no remotes or no index, because
		// initRemoteInfo is then never run.
		System.out.println("curRemote.getTime()" + (curRemote != null ? curRemote.getTime() : null));

	}

	private void findViewById() {
		backgroundLayout = (RelativeLayout) findViewById(R.id.infraredpager_activity_layout_bg);
		backLayout = (LinearLayout) findViewById(R.id.infraredpager_back);
		titleTx = (TextView) findViewById(R.id.infraredpager_title_name);
		titleImg = (ImageView) findViewById(R.id.infraredpager_title_img);
		editBtn = (Button) findViewById(R.id.infraredpager_edit_button);
		titleBar = (ProgressBar) findViewById(R.id.infraredpager_proBar);
		mPager = (CustomViewPager) findViewById(R.id.infraredpager_activity_viewpager);
		bottomTrash = (ImageView) findViewById(R.id.infraredpager_bottom_move_trash_img);
		bottomLayout = (SlidingDrawer) findViewById(R.id.infraredpager_bottom_layout);
		bottomHandler = (ImageView) findViewById(R.id.infraredpager_handle);
		mTitleLayout = (RelativeLayout) findViewById(R.id.infraredpager_title_background);
		loadingBar = (ProgressBar) findViewById(R.id.infraredpager_loading);

		// 背景设置
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",
				R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);

	}

	private void init() {
		initWindowScreen();
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg",
				R.drawable.background_1);
		backgroundLayout.setBackgroundResource(resid);
		// Editing only works on the local copy. When this is false, initRemoteInfo hides the edit
		// button on every page.
		isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
		// Must run before the pager is built, because the tool listeners capture instance and
		// isPhone, which are already set by this point.
		initBottomTool();
		// 获取传过来的红外信息
		allRemotes = (List<RemoteResult>) getIntent().getSerializableExtra(
				"InfraredInfo");
		index = getIntent().getIntExtra("InfraredInfoIndex", -1);
		if (allRemotes != null && index != -1) {
			initViewPager();
			initRemoteInfo();
		}
		mediaInit();

	}

	/**
	 * Tablets keep 60% of the display width. For example, 1280 becomes 768. Every later layout and
	 * coordinate conversion then uses the reduced width.
	 */
	private void initWindowScreen() {
		Display display = this.getWindowManager().getDefaultDisplay();
		this.screenHeight = display.getHeight();
		this.screenWidth = display.getWidth();
		isPhone = ZHAppUtil.isPhone(this);
		if (!isPhone) {
			screenWidth = (int) (screenWidth * 0.6);
		}

	}

	public MediaUtil mediaUtil;

	private void mediaInit() {

		mediaUtil = new MediaUtil(this);

	}

	// 加载ViewPager
	private void initViewPager() {

		final List<View> mViews = new ArrayList<View>();
		for (int i = 0; i < allRemotes.size(); i++) {
			View view;
			// Custom pages get their own layout plus a LineCanvas grid whose cell is screenWidth /
			// 16. The grid stays invisible until edit mode.
			if (allRemotes.get(i).getInfType().equals("c")) {
				view = LayoutInflater.from(this).inflate(
						R.layout.infrared_pager_item_user, null);
				// add line
				moveBackgroundLayout = (RelativeLayout) view
						.findViewById(R.id.infraredpager_item_move_bg_layout_user);
				moveLayout = (AbsoluteLayout) view
						.findViewById(R.id.infraredpager_item_move_layout_user);
				lineview = new LineCanvas(this, screenWidth, screenHeight,
						screenWidth / 16, true);
				addLine(moveLayout, lineview);
				lineViews.put(i, lineview);
				isUserEditMaps.put(i, false);
			} else {
				view = LayoutInflater.from(this).inflate(
						R.layout.infrared_pager_item, null);
				moveBackgroundLayout = (RelativeLayout) view
						.findViewById(R.id.infraredpager_item_move_bg_layout);
				moveLayout = (AbsoluteLayout) view
						.findViewById(R.id.infraredpager_item_move_layout);
			}
			initMoveLayout(moveBackgroundLayout, moveLayout);
			moveLayouts.add(moveLayout);
			mViews.add(view);
			// No page has keys yet. go() marks a page true once an update has drawn it.
			isCreateMap.put(i, false);
		}
		// The loop leaves moveLayout on the last page, so it is pointed back at the starting page
		// before any reply arrives.
		this.moveLayout = (AbsoluteLayout) moveLayouts.get(index);
		mPager.setAdapter(new ViewPagerAdapter(mViews));
		mPager.setCurrentItem(index);
		// Swiping moves index and moveLayout to the new page before initRemoteInfo, so any reply
		// handled afterwards draws into the visible page.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				moveLayout = (AbsoluteLayout) moveLayouts.get(index);
				initRemoteInfo();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Only runs on tablets. It re-parents the key layout with equal side margins of a third of the
	 * reduced width. For example, 768 gives 256 px on each side.
	 */
	private void initMoveLayout(ViewGroup bg, View move) {

		if (!isPhone) {
			int width = screenWidth;
			int height = screenHeight;
			int margin = width / 3;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
			rl.setMargins(margin, 0, margin, 0);
			bg.removeAllViews();
			bg.addView(move, rl);
		}

	}

	/**
	 * The grid is inset by one grid unit at the sides and two at the top. For example, a width of
	 * 720 gives a 45 px side margin and a 90 px top margin.
	 */
	private void addLine(ViewGroup movelayout, View line) {
		int margin = screenWidth / 16;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		rl.setMargins(margin, margin * 2, margin, 0);
		movelayout.addView(line, rl);
		line.setVisibility(View.INVISIBLE);

	}

	/**
	 * 加载当前红外信息
	 */
	private void initRemoteInfo() {
		Logger.i(TAG, "index:" + index);
		// Reads the page's remote from allRemotes. After an air edit, onActivityResult writes the
		// new copy into that list, so it is picked up here.
		curRemote = allRemotes.get(index);
		titleTx.setText(curRemote.getRemotename());

		int resID = -1;
		try {
			String infIcon = curRemote.getRemoteicon();
			// The icon is a drawable name looked up at runtime. A missing name yields 0, and the
			// default remote icon is used instead.
			if (infIcon != null && !infIcon.equals("")) {
				resID = getResources().getIdentifier(infIcon, "drawable",
						getPackageName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resID <= 0) {
			titleImg.setImageResource(R.drawable.navbar_remote);
		} else {
			titleImg.setImageResource(resID);
		}

		// The tool drawer is hidden on every page change. It is only shown again by entering edit
		// mode.
		bottomLayout.setVisibility(View.GONE);

		// The edit button has three uses. On custom remotes it toggles edit and confirm. On "m2"
		// remotes it shows an add icon that opens the air editor. On other remotes it is hidden.
		if (curRemote.getInfType().equals("c")) {
			isCustom = true;
			editBtn.setVisibility(View.VISIBLE);
			lineview = (LineCanvas) lineViews.get(index);
			isUserEdit = isUserEditMaps.get(index);
			if (isUserEdit) {
				editBtn.setBackgroundResource(R.drawable.button_confirm);
			} else {
				editBtn.setBackgroundResource(R.drawable.button_edit);
			}
		} else if (isAir(curRemote)) {
			isCustom = false;
			editBtn.setVisibility(View.VISIBLE);
			editBtn.setBackgroundResource(R.drawable.tittle_add);
		} else {
			isCustom = false;
			editBtn.setVisibility(View.GONE);
		}

		// 加载动画
		if (!isCreateMap.get(index)) {
			loadingBar.setVisibility(View.VISIBLE);
		}

		// This runs after the type checks, so the cloud mode hides the button whatever the remote
		// type.
		if (!isLocal) {
			editBtn.setVisibility(View.GONE);
		}

		// 判断已学的按钮id
		initLearnedkeys(curRemote.getLearnedkey(), curRemote.getInfType());
		// isSave is true for a page that has not been drawn yet and, on a drawn page, only for
		// custom remotes. The value is kept because the failure retry in go() passes it again.
		isSave = false;
		if (!isCreateMap.get(index)) {
			isSave = true;
		} else {
			if (isCustom) {
				isSave = true;
			}
		}

		// A page that has already been drawn keeps its views in the adapter, so it is not
		// requested again.
		if (!isCreateMap.get(index)) {
			curRemote.getRemoteid();
			InfraredPoolUtil.openCurrentInfraredPool(this,
					curRemote.getRemoteid(), isSave);
			curRemote.getTime();
			System.out.println("curRemote.getTime()" + curRemote.getTime());
			System.out.println("curRemote.getRemoteid()"
					+ curRemote.getRemoteid());
		}

	}

	/**
	 * 加载该页面红外已经学习过的id
	 * 
	 * @param keys
	 *            已学的keyid
	 * @param inftype
	 *            红外类型
	 */
	private void initLearnedkeys(String keys, String inftype) {
		// Rebuilds hasLearns from the '*'-separated id string. For example, "3*5*12" gives [3, 5,
		// 12]. A non-numeric part ends the parse inside the catch, so "3*x*5" leaves only [3].
		try {
			hasLearns.clear();
			isLocalRemote = false;
			// 自学红外
			if (!inftype.equals("")) {
				if (inftype.substring(0, 1).equals("s")) {
					isLocalRemote = true;
					Logger.i(TAG, "已有遥控");
				}
			}
			// The text "(null)" is treated like an empty value.
			if (keys != null && !keys.equals("") && !keys.equals("(null)")) {
				String[] learnArray = keys.split("\\*");
				for (int i = 0; i < learnArray.length; i++) {
					hasLearns.add(Integer.parseInt(learnArray[i]));
				}
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error while ", e);
		}
	}

	/**
	 * Each drawer tool is identified by its position here. The same name is used as the drawable
	 * of the dragged button and as the key icon saved into the remote. InfraredInfoUtil.spiltHead
	 * of the name picks the tool's size and the kind of key created.
	 */
	private String[] toolNames = new String[] { "cycle_blank",
			"cycle_back", "cycle_change", "cycle_home", "cycle_menu",
			"cycle_mute", "cycle_power_on", "cycle_power_off", "cycle_power",
			"rectangle_blank", "bar_updown", "bar_sound", "bar_program",
			"bigcycle_all_2", "bigcycle_all", "bar_air_left_touch" };

	private void initBottomTool() {
		mAniEnter = AnimationUtils.loadAnimation(this,
				R.anim.bottom_help_enter);
		mAniExit = AnimationUtils
				.loadAnimation(this, R.anim.bottom_help_exit);

		Button tool_01 = (Button) findViewById(R.id.tool_btn_01);
		Button tool_02 = (Button) findViewById(R.id.tool_btn_02);
		Button tool_03 = (Button) findViewById(R.id.tool_btn_03);
		Button tool_04 = (Button) findViewById(R.id.tool_btn_04);
		Button tool_05 = (Button) findViewById(R.id.tool_btn_05);
		Button tool_06 = (Button) findViewById(R.id.tool_btn_06);
		Button tool_07 = (Button) findViewById(R.id.tool_btn_07);
		Button tool_08 = (Button) findViewById(R.id.tool_btn_08);
		Button tool_09 = (Button) findViewById(R.id.tool_btn_09);
		Button tool_10 = (Button) findViewById(R.id.tool_btn_10);
		Button tool_11 = (Button) findViewById(R.id.tool_btn_11);
		Button tool_12 = (Button) findViewById(R.id.tool_btn_12);
		Button tool_13 = (Button) findViewById(R.id.tool_btn_13);
		Button tool_14 = (Button) findViewById(R.id.tool_btn_14);
		Button tool_15 = (Button) findViewById(R.id.tool_btn_15);

		// The fifteen drawer buttons map to tool indices 0 to 14 in toolNames.
		tool_01.setOnTouchListener(new UserToolKeyTouchListener(instance, 0));
		tool_02.setOnTouchListener(new UserToolKeyTouchListener(instance, 1));
		tool_03.setOnTouchListener(new UserToolKeyTouchListener(instance, 2));
		tool_04.setOnTouchListener(new UserToolKeyTouchListener(instance, 3));
		tool_05.setOnTouchListener(new UserToolKeyTouchListener(instance, 4));
		tool_06.setOnTouchListener(new UserToolKeyTouchListener(instance, 5));
		tool_07.setOnTouchListener(new UserToolKeyTouchListener(instance, 6));
		tool_08.setOnTouchListener(new UserToolKeyTouchListener(instance, 7));
		tool_09.setOnTouchListener(new UserToolKeyTouchListener(instance, 8));
		tool_10.setOnTouchListener(new UserToolKeyTouchListener(instance, 9));
		tool_11.setOnTouchListener(new UserToolKeyTouchListener(instance, 10));
		tool_12.setOnTouchListener(new UserToolKeyTouchListener(instance, 11));
		tool_13.setOnTouchListener(new UserToolKeyTouchListener(instance, 12));
		tool_14.setOnTouchListener(new UserToolKeyTouchListener(instance, 13));
		tool_15.setOnTouchListener(new UserToolKeyTouchListener(instance, 14));

	}

	private void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The preference is read again here, so a change made while the activity is
					// open is respected.
					boolean isLocal = ZHPrefsUtil.getInstance().getBoolean(
							"IsLocal", false);
					if (!isLocal) {
						Toast.makeText(getApplicationContext(), "云端无法修改红外遥控信息",
								Toast.LENGTH_SHORT).show();
					} else {
						if (isCustom) {
							if (isUserEdit) {
								// Confirm only submits a remote with at least one key or key
								// group. The button is hidden and the title spinner shown until
								// go() receives the next message.
								if (curRemote.getrKeys().size() > 0
										|| curRemote.getpViews().size() > 0) {
									titleBar.setVisibility(View.VISIBLE);
									editBtn.setVisibility(View.INVISIBLE);
									String dataInf = PackJsonUtil
											.packJson(curRemote);
									InfraredPoolUtil.openAlterInfraredConfigPool(
											instance, curRemote, dataInf);
								} else {
									Toast.makeText(getApplicationContext(),
											"请添加按键", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Entering edit mode opens the drawer, shows the grid and disables
								// paging, so dragging keys does not swipe pages. It then redraws
								// the page as plain movable buttons.
								isUserEdit = true;
								editBtn.setBackgroundResource(R.drawable.button_confirm);
								bottomLayout.setVisibility(View.VISIBLE);
								bottomLayout.animateToggle();
								lineview.setVisibility(View.VISIBLE);
								mPager.setPagingEnabled(false);
								createEditButton(instance, curRemote);
							}
							// The flag is stored per page, so swiping away and back restores the
							// right button image.
							isUserEditMaps.put(index, isUserEdit);
						} else {
							if (isAir(curRemote)) {
								// Air remotes are edited in a separate screen. Its result returns
								// through onActivityResult with request code 1.
								Intent intent = new Intent(
										InfraredAllPagerActivity.this,
										InfraredAirEditActivity.class);
								intent.putExtra("InfraredInfo",curRemote);
								startActivityForResult(intent,1);
							}
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error while edit button", e);
				}
			}
		});

		bottomLayout
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						bottomHandler
								.setImageResource(R.drawable.title_btn_data_up);
					}
				});
		bottomLayout.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				bottomHandler
						.setImageResource(R.drawable.title_btn_data);
			}
		});
	}

	/**
	 * The Handler is created while the activity is constructed, so it delivers to the main thread.
	 * This lets pool results posted from elsewhere update views. Any exception from go() is
	 * swallowed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				go(msg.what, msg.obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 发送一个消息
	 * 
	 * @param what
	 */
	public void sendNormalMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 发送学习信息
	 */
	public void sendLearnMsg(int what, Object obj) {
		// After isCancel is set, learning replies are dropped instead of being delivered.
		if (!isCancel) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			if (obj != null) {
				msg.obj = obj;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 0其他，1.创建按钮，2,关闭页面，4，没有操作权限
	 * 
	 * @param obj
	 */
	private void go(int what, Object obj) {
		// Every message first clears the waiting UI: it restores the custom edit button, hides
		// both spinners and dismisses either open learning dialog. Only then is the message
		// dispatched by type.
		try {
			if (isCustom) {
				editBtn.setVisibility(View.VISIBLE);
				titleBar.setVisibility(View.GONE);
			}
			loadingBar.setVisibility(View.GONE);
			if (InfraredDialogUtil.learn2SendDialog != null) {
				InfraredDialogUtil.learn2SendDialog.dismiss();
			}
			if (InfraredDialogUtil.groupLearningDialog != null) {
				InfraredDialogUtil.groupLearningDialog.dismiss();
			}

			switch (what) {

			case Settings.MSGWHAT_UPDATE:
				// create view
				RemoteResult remoteResult = (RemoteResult) obj;
				// A reply for a page the user has left is dropped; that page asks again when shown.
				if (remoteResult != null && remoteResult.getRemoteid() == curRemote.getRemoteid()) {
					curRemote.setpViews(remoteResult.getpViews());
					curRemote.setrKeys(remoteResult.getrKeys());
					createCommonView(curRemote);
					isCreateMap.put(index, true);
				}
				break;
			case Settings.MSGWHAT_SUCCESS:
				// close
				finish();
				break;
			// On the first failure the same request is repeated. On a later failure the page falls
			// back to a copy from the local database, but only if the page has no views yet. That
			// copy is keyed by the remote id as text and the remote's time.
			case Settings.MSGWHAT_FAILURE:
				if (isRetry) {
					Logger.e(TAG, "第一次请求数据失败,第二次请求!");
					isRetry = false;
					InfraredPoolUtil.openCurrentInfraredPool(this,
							curRemote.getRemoteid(), isSave);
				} else {
					Logger.i(TAG,
							"moveLayout.getChildCount(): " + moveLayout.getChildCount());
					if (moveLayout != null && moveLayout.getChildCount() == 0) {
						// 读取本地
						String infraredResult = DBInfraredInfo
								.getInfraredInfo(this,
										curRemote.getRemoteid() + "",
										curRemote.getTime());
						if (!infraredResult.equals("")) {
							RemoteResult remote = JsonAllResult
									.jsonSingleInfraredKeys(infraredResult);
							if (remote != null) {
								// The id is overwritten so that the UPDATE branch's id check
								// matches the current page.
								remote.setRemoteid(curRemote.getRemoteid());
								sendNormalMsg(Settings.MSGWHAT_UPDATE, remote);
							}
						}
					}

				}

				break;
			case Settings.MSGWHAT_NO_PERMISSION:

				Toast.makeText(getApplicationContext(), "您没有操作权限",
						Toast.LENGTH_SHORT).show();
				break;

			case Settings.MSGWHAT_LEARN_SUCCESS:
				// 请求序列Id【当前请求的id】
				try {
					// The key id arrives boxed in obj. When the id is new, it is added to
					// hasLearns and merged into the remote's learnedkey string by
					// InfraredInfoUtil.newLearnedKey. The page is then redrawn and the remote is
					// saved through the pool.
					int keyid = (Integer) obj;
					boolean isLearned = false;
					for (int i = 0; i < hasLearns.size(); i++) {
						if (keyid == hasLearns.get(i)) {
							isLearned = true;

						}
					}
					if (!isLearned) {
						hasLearns.add(keyid);
						// 获取正确的学习id
						String curHasLearns = InfraredInfoUtil.newLearnedKey(
								curRemote.getLearnedkey(), keyid);
						// 更新已学的id
						curRemote.setLearnedkey(curHasLearns);
						createCommonView(curRemote);
						// save to db
						InfraredPoolUtil.openAlterInfraredPool(instance,
								curRemote);
					}

				} catch (Exception e) {
					Logger.e(TAG, "Error while learn success", e);
				}

				break;

			case Settings.MSGWHAT_INFRARED_GROUP_LEARN_END:
				// 自学学习成功【添加一个按钮】
				try {
					// This is the same bookkeeping as a single learn success, triggered when a
					// group learn ends.
					int keyid = (Integer) obj;
					boolean isLearned = false;
					for (Integer has : hasLearns) {
						if (keyid == has) {
							isLearned = true;

						}
					}
					if (!isLearned) {
						hasLearns.add(keyid);
						// 获取正确的学习id
						String curHasLearns = InfraredInfoUtil.newLearnedKey(
								curRemote.getLearnedkey(), keyid);
						// 更新已学的id
						curRemote.setLearnedkey(curHasLearns);
						createCommonView(curRemote);
						// save to db
						InfraredPoolUtil.openAlterInfraredPool(instance,
								curRemote);
					}

				} catch (Exception e) {
					Logger.e(TAG, "Error while group learn end", e);
				}

				break;

			case Settings.MSGWHAT_INFRARED_GROUP_LEARN_FAIL:

				try {
					int keyid = (Integer) obj;
					Toast.makeText(getApplicationContext(), "学习失败,请继续尝试",
							Toast.LENGTH_SHORT).show();
					// The group-learn dialog is reopened for the same key, with the last argument
					// false after a failure and true in the branch below.
					InfraredDialogUtil.groupLearn2EndDialog(instance,
							curRemote.getRemoteid(), keyid, false);
				} catch (Exception e) {
					Logger.e(TAG, "Error while group learn fail", e);
				}

				break;
			case Settings.MSGWHAT_INFRARED_GROUP_LEARN:

				try {
					int keyid = (Integer) obj;
					InfraredDialogUtil.groupLearn2EndDialog(instance,
							curRemote.getRemoteid(), keyid, true);
				} catch (Exception e) {
					Logger.e(TAG, "Error while group learn", e);
				}
				break;
			case Settings.MSGWHAT_INFRARED_FIX_SUCCESS:
				try {
					// For remotes other than "m2", this leaves edit mode: it hides the trash, the
					// grid and the drawer and resets the button image. The returned remote then
					// replaces curRemote and paging is enabled again.
					if (!isAir(curRemote)) {
						isUserEdit = false;
						isUserEditMaps.put(index, isUserEdit);
						if (bottomTrash != null) {
							bottomTrash.setVisibility(View.GONE);
						}

						editBtn.setBackgroundResource(R.drawable.button_edit);
						if (lineview != null) {
							lineview.setVisibility(View.INVISIBLE);
						}
						bottomLayout.setVisibility(View.GONE);
						bottomLayout.startAnimation(mAniExit);
					}

					RemoteResult remote = (RemoteResult) obj;
					if (remote != null) {
						curRemote = remote;
						mPager.setPagingEnabled(true);
						createCommonView(curRemote);
					}

				} catch (Exception e) {
					Logger.e(TAG, "Error while is have fix," + e);
				}

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建公共的控件
	 */
	private void createCommonView(RemoteResult remote) {
		// Clears the page and redraws it in two passes through InfraredViewUtil, first plain keys
		// and then key groups. Clearing also removes a custom page's grid, which createEditButton
		// adds back.
		try {
			if (moveLayout.getChildCount() > 0) {
				Logger.i(TAG, "2222222222222222222:" + moveLayout.getChildCount());
				moveLayout.removeAllViews();
			}
			// create normal key
			List<KeyResult> okeys = remote.getrKeys();
			InfraredViewUtil.createCommonButton(this, okeys, moveLayout,
					remote, screenWidth, screenHeight, hasLearns,
					isAir(remote), true, isLocalRemote);// 模板
			System.out.println("null");
			// create group key
			List<PageViewResult> pageviews = remote.getpViews();
			InfraredViewUtil.createCommonGroupButton(this, pageviews,
					moveLayout, remote, screenWidth, screenHeight, hasLearns,
					isAir(remote), true, isLocalRemote);
			System.out.println("true");

		} catch (Exception e) {
			Logger.e(TAG, "Error while create view", e);
		}
	}

	/**
	 * Redraws the page for editing. The grid goes in first, then one button per key at its stored
	 * unit position. Plain keys get ids starting at 1 and key groups ids starting at 100.
	 * UserKeyTouchListener relies on those ids to find the model entry, which only works while
	 * there are fewer than 100 plain keys.
	 */
	public void createEditButton(Context ctx, RemoteResult remote) {
		if (moveLayout.getChildCount() > 0) {
			moveLayout.removeAllViews();
		}
		moveLayout.addView(lineview);

		// 创建普通的按钮
		List<KeyResult> oKeys = remote.getrKeys();
		for (int i = 0; i < oKeys.size(); i++) {
			Button btn = new Button(ctx);
			btn.setId(i + 1);
			// 设置宽高
			int w = HelpUtil.dipToPx(ctx, oKeys.get(i).getW());
			int h = HelpUtil.dipToPx(ctx, oKeys.get(i).getH());
			// 设置图片
			int resID = 0;
			try {
				resID = ctx.getResources().getIdentifier(
						oKeys.get(i).getKeyIcon(), "drawable",
						ctx.getPackageName());
			} catch (Exception e) {
				Logger.e(TAG, "Error while create edit button", e);
			}
			if (resID == 0) {
				resID = R.color.transparent;
			}
			btn.setBackgroundResource(resID);
			// 设置触摸监听
			btn.setOnTouchListener(new UserKeyTouchListener(oKeys.get(i)));

			// 设置位置参数
			int x = (int) (oKeys.get(i).getX() * screenWidth / 16F - w / 2);
			int y = (int) (oKeys.get(i).getY() * screenWidth / 16F - h / 2);
			AbsoluteLayout.LayoutParams rl1 = new AbsoluteLayout.LayoutParams(
					w, h, x, y);
			// 添加到布局中
			moveLayout.addView(btn, rl1);

		}
		// 创建特殊的按钮
		List<PageViewResult> pViews = remote.getpViews();
		for (int i = 0; i < pViews.size(); i++) {
			Button btn = new Button(ctx);
			btn.setId(i + 100);
			// 设置宽高
			int w = HelpUtil.dipToPx(ctx, pViews.get(i).getW());
			int h = HelpUtil.dipToPx(ctx, pViews.get(i).getH());
			// 设置图片
			int resID = 0;
			try {
				resID = ctx.getResources().getIdentifier(
						pViews.get(i).getImage(), "drawable",
						ctx.getPackageName());
			} catch (Exception e) {
				Logger.e(TAG, "Error while create edit button", e);
			}
			if (resID == 0) {
				resID = R.color.transparent;
			}
			btn.setBackgroundResource(resID);
			// 设置触摸监听
			btn.setOnTouchListener(new UserKeyTouchListener(pViews.get(i)
					.getvKeys().get(0)));

			// 设置位置参数
			int x = (int) (pViews.get(i).getX() * screenWidth / 16F - w / 2);
			int y = (int) (pViews.get(i).getY() * screenWidth / 16F - h / 2);
			AbsoluteLayout.LayoutParams rl1 = new AbsoluteLayout.LayoutParams(
					w, h, x, y);
			// 添加到布局中
			moveLayout.addView(btn, rl1);

		}

	}

	/**
	 * Type "m2" marks the remotes edited through InfraredAirEditActivity.
	 */
	private boolean isAir(RemoteResult remote) {
		return remote.getInfType().equals("m2");
	}

	public void startForResultToAir(RemoteResult remote, KeyResult key) {
		Intent intent = new Intent(this, InfraredAirEditActivity.class);
		intent.putExtra("InfraredInfo", remote);
		intent.putExtra("InfraredKeyInfo", key);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the air editor's result code is handled. The edited remote replaces the page's
		// entry in allRemotes, so a later swipe back reloads the edited copy.
		if (resultCode == Settings.RESULTCODE_AIR) {
			try {
				RemoteResult remote = (RemoteResult) data
						.getSerializableExtra("InfraredInfo");
				if (remote != null) {
					curRemote = remote;
					allRemotes.set(index, remote);
					createCommonView(remote);
				}

			} catch (Exception e) {
				Logger.e(TAG, "Error while on infrared allpager", e);
			}
		}
	}

	/**
	 * 在拖放位置把工具按键加入当前遥控
	 */
	private void createSingleToolKey(int position, float mx, float my) {
		try {
			int pw = 60;
			int ph = 60;
			float sx = InfraredInfoUtil.x2ycoords(mx, this.screenWidth);
			float sy = InfraredInfoUtil.x2ycoords(my, this.screenWidth);
			String head = InfraredInfoUtil.spiltHead(toolNames[position]);
			Logger.i(TAG, "head: " + head);
			if (head.equals("bar")) {
				pw = 60;
				ph = 150;
				curRemote.getpViews().add(
						InfraredViewUtil.barView(pw, ph, sx, sy, curRemote,
								toolNames[position]));
			} else if (head.equals("bigcycle")) {
				pw = 149;
				ph = 149;
				curRemote.getpViews().add(
						InfraredViewUtil.cycleView(pw, ph, sx, sy, curRemote,
								toolNames[position]));
			} else {
				if (head.equals("rectangle")) {
					pw = 96;
					ph = 60;
				}
				KeyResult result = new KeyResult();
				result.setW(pw);
				result.setH(ph);
				// The new id is one past the count of all keys, including keys inside groups. For
				// example, 4 plain keys plus groups of 2 and 3 keys give id 10.
				int keyid = curRemote.getrKeys().size();
				for (int i = 0; i < curRemote.getpViews().size(); i++)
				{
					keyid = keyid + curRemote.getpViews().get(i).getvKeys().size();
				}
				result.setKeyId(keyid + 1);
				result.setKeyName("");
				result.setKeyIcon(toolNames[position]);
				result.setX(sx);
				result.setY(sy);
				curRemote.getrKeys().add(result);
			}
			// The whole edit view is rebuilt, which replaces the temporary dragged button with a
			// real key.
			createEditButton(instance, curRemote);

		} catch (Exception e) {
			Logger.e(TAG, "Error while tool gridview", e);
		}
	}

	/**
	 * 用户创建工具条的监听事件
	 */
	public class UserToolKeyTouchListener implements View.OnTouchListener {

		private int lastX;
		private int lastY;
		private boolean isToolCreate = false;
		private int xoffset = 0;
		private boolean isDelete = false;
		private int toolIndex;
		private Context ctx;
		private int maxTrash;
		private int pw, ph;
		private Button v;

		public UserToolKeyTouchListener(Context ctx, int toolIndex) {
			this.toolIndex = toolIndex;
			this.ctx = ctx;
			// The trash zone is the bottom 150 dp of the screen.
			maxTrash = HelpUtil.dipToPx(instance, 150);
			if (!isPhone) {
				// Horizontal correction applied on tablets only, where the key layout is inset
				// from the screen edge.
				xoffset = 180;
			}
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// This stops the drawer from taking over the gesture, so MOVE and UP events reach
				// this listener.
				bottomLayout.requestDisallowInterceptTouchEvent(true);

				Logger.i(TAG, "ACTION_DOWN.............");
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				v = new Button(ctx);
				String head = InfraredInfoUtil.spiltHead(toolNames[toolIndex]);
				Logger.i(TAG, "head: " + head);
				if (head.equals("bar")) {
					if (head.equals("bar_air")) {
						pw = 180;
						ph = 100;
					} else {
						pw = 60;
						ph = 150;
					}

				} else if (head.equals("bigcycle")) {
					pw = 149;
					ph = 149;

				} else if (head.equals("rectangle")) {
					pw = 96;
					ph = 60;
				} else {
					pw = 60;
					ph = 60;
				}

				// 设置图片
				int resID = 0;
				try {
					resID = ctx.getResources().getIdentifier(
							toolNames[toolIndex], "drawable",
							ctx.getPackageName());
				} catch (Exception e) {
					Logger.e(TAG, "Error while create edit button", e);
				}
				if (resID == 0) {
					resID = R.color.transparent;
				}
				v.setBackgroundResource(resID);

				// 设置宽高
				int w = HelpUtil.dipToPx(ctx, pw);
				int h = HelpUtil.dipToPx(ctx, ph);

				// 设置位置参数
				Logger.i(TAG, "lastX = " + lastX);
				Logger.i(TAG, "lastY = " + lastY);
				// The floating button is placed so that its bottom-right corner is near the
				// finger. It is moved 48 px further up and, on tablets, xoffset further left.
				AbsoluteLayout.LayoutParams rl1 = new AbsoluteLayout.LayoutParams(
						w, h, lastX - w - xoffset, lastY - h - 48);
				// 添加到布局中
				moveLayout.addView(v, rl1);
				// The drawer is hidden and the trash shown only once per gesture. UP resets this
				// state.
				if (!isToolCreate) {
					isToolCreate = true;
					bottomLayout.setVisibility(View.INVISIBLE);
					bottomLayout.startAnimation(mAniExit);
					bottomTrash.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.i(TAG, "ACTION_MOVE.............");
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;
				// While dragging a tool, the button is kept below the top 60 px and inside the
				// screen.
				if (top <= 60) {
					top = 60;
				}
				if (top >= screenHeight - v.getHeight()) {
					top = screenHeight - v.getHeight();
				}
				if (left >= screenWidth - v.getWidth()) {
					left = screenWidth - v.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}
				v.layout(left, top, left + v.getWidth(), top + v.getHeight());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				// The button counts as over the trash when its bottom is within maxTrash of the
				// screen bottom and its left edge is within one button width of the centre line.
				// For example, with a width of 720 and a 120 px button, that means a left edge
				// between 240 and 480.
				if (screenHeight - top - v.getHeight() <= maxTrash) {
					if (screenWidth / 2 - v.getWidth() <= left
							&& left <= screenWidth / 2 + v.getWidth()) {
						if (!isDelete) {
							isDelete = true;

						}
					}
				} else {
					if (isDelete) {
						isDelete = false;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				bottomLayout.requestDisallowInterceptTouchEvent(false);
				Logger.i(TAG, "ACTION_UP.............");
				try {
					int dx1 = (int) event.getRawX() - lastX;
					int dy1 = (int) event.getRawY() - lastY;
					int top1 = v.getTop() + dy1;
					int left1 = v.getLeft() + dx1;
					if (top1 <= 0) {
						top1 = 0;
					}
					if (top1 >= screenHeight - v.getHeight()) {
						top1 = screenHeight - v.getHeight();
					}
					if (left1 >= screenWidth - v.getWidth()) {
						left1 = screenWidth - v.getWidth();
					}
					if (left1 <= 0) {
						left1 = 0;
					}
					if (isDelete) {
						isDelete = false;
						moveLayout.removeView(v);

					} else {
						// 设置位置参数
						AbsoluteLayout.LayoutParams rl = new AbsoluteLayout.LayoutParams(pw, ph, left1, top1);
						moveLayout.removeView(v);
						moveLayout.addView(v, rl);
						int kw = v.getWidth();
						int kh = v.getHeight();
						// The drop centre is derived from the button's size and its clamped
						// top-left corner. This centre is what becomes the key's stored position.
						float mx = kw / 2 + left1;
						float my = kh / 2 + top1;
						createSingleToolKey(toolIndex, mx, my);
					}
					// 重置参数
					isToolCreate = false;
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayout.startAnimation(mAniEnter);
					bottomTrash.setVisibility(View.INVISIBLE);

				} catch (Exception e) {
					Logger.e(TAG, "Error while ", e);
				}
				break;

			}
			// Returning false leaves the event to the button's own handling as well.
			return false;
		}

	}

	/**
	 * 用户显示按钮的监听点击事件
	 */
	public class UserKeyTouchListener implements View.OnTouchListener {

		// 上一次触摸的坐标
		private int lastX;
		private int lastY;
		private KeyResult curKey;
		private boolean isDelete = false;
		private int maxTrash;

		public UserKeyTouchListener(KeyResult keyInf) {
			curKey = keyInf;
			// Uses the same 150 dp trash height as the tool listener.
			maxTrash = HelpUtil.dipToPx(instance, 150);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (isUserEdit) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// 记录按下点的坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// 显示底部垃圾桶
					bottomLayout.setVisibility(View.INVISIBLE);
					bottomLayout.startAnimation(mAniExit);
					bottomTrash.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					// 向X轴正负方向偏移
					int dx = (int) event.getRawX() - lastX;
					// 向Y轴正负方向偏移
					int dy = (int) event.getRawY() - lastY;
					// 上
					int top = view.getTop() + dy;
					// 左
					int left = view.getLeft() + dx;
					// 设置不能超出屏幕
					if (top <= 0) {
						top = 0;
					}
					if (top >= screenHeight - view.getHeight()) {
						top = screenHeight - view.getHeight();
					}
					if (left >= screenWidth - view.getWidth()) {
						left = screenWidth - view.getWidth();
					}
					if (left <= 0) {
						left = 0;
					}
					// 设置左上右下有效大小
					view.layout(left, top, left + view.getWidth(), top
							+ view.getHeight());
					// 再次记录当前手指坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					if (screenHeight - top - view.getHeight() <= maxTrash) {
						if (screenWidth / 2 - view.getWidth() <= left
								&& left <= screenWidth / 2 + view.getWidth()) {
							if (!isDelete) {
								isDelete = true;

							}

						}
					} else {
						if (isDelete) {
							isDelete = false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					try {
						int dx1 = (int) event.getRawX() - lastX;
						int dy1 = (int) event.getRawY() - lastY;
						int top1 = view.getTop() + dy1;
						int left1 = view.getLeft() + dx1;
						if (top1 <= 0) {
							top1 = 0;
						}
						if (top1 >= screenHeight - view.getHeight()) {
							top1 = screenHeight - view.getHeight();
						}
						if (left1 >= screenWidth - view.getWidth()) {
							left1 = screenWidth - view.getWidth();
						}
						if (left1 <= 0) {
							left1 = 0;
						}
						// The button id selects the model entry. For example, id 3 is plain key
						// index 2 and id 101 is key-group index 1.
						int moveID = ((Button) view).getId();
						int w = view.getWidth();
						int h = view.getHeight();
						float mx = w / 2 + left1;
						float my = h / 2 + top1;
						float sx = InfraredInfoUtil.x2ycoords(mx, screenWidth);
						float sy = InfraredInfoUtil.x2ycoords(my, screenWidth);
						if (moveID < 100) {
							curRemote.getrKeys().get(moveID - 1).setX(sx);
							curRemote.getrKeys().get(moveID - 1).setY(sy);
						} else {
							curRemote.getpViews().get(moveID - 100).setX(sx);
							curRemote.getpViews().get(moveID - 100).setY(sy);
						}
						// 设置位置参数
						int keyx = (int) (screenWidth * sx / 16F - w / 2);
						int keyy = (int) (screenWidth * sy / 16F - h / 2);
						AbsoluteLayout.LayoutParams rl = new AbsoluteLayout.LayoutParams(w, h, keyx, keyy);
						moveLayout.removeView(view);
						moveLayout.addView(view, rl);
						bottomLayout.setVisibility(View.VISIBLE);
						bottomLayout.startAnimation(mAniEnter);
						bottomTrash.setVisibility(View.INVISIBLE);
						// Deletion happens after the position update.
						// InfraredInfoUtil.deleteEditKey is then given the key this listener was
						// built for.
						if (isDelete) {
							isDelete = false;
							InfraredInfoUtil.deleteEditKey(instance, curKey,
									curRemote);
						}

					} catch (Exception e) {
						Logger.e(TAG, "Error while ", e);
					}
					break;
				default:
					break;
				}

			}

			return false;
		}
	}

	/**
	 * Serves the page views built in initViewPager. The same view object is added when a page is
	 * instantiated and removed when it is destroyed. Drawn keys therefore survive a page going
	 * off-screen, which is why isCreateMap can skip reloading it.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public List<View> mViews = new ArrayList<View>();

		public ViewPagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {

			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		/**
		 * 弃用View
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		/**
		 * 构建View
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * Per-page "already drawn" flag. As a field initializer it exists before onCreate, although it
	 * is declared here. initViewPager fills it before initRemoteInfo reads it.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isCreateMap = new HashMap<Integer, Boolean>();
}
