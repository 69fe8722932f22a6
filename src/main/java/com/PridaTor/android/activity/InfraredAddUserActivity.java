/*
 * Lets the user build a new custom infrared remote by dragging key shapes from a bottom sliding
 * drawer onto a grid, then saving it. onCreate binds the views, sizes the grid from the screen,
 * starts an empty RemoteResult named from the "infName" intent extra, and attaches the listeners.
 * Dropping a tool button adds a key or a view to curRemote, and createEditButton then rebuilds
 * every on-screen key from that model. Dragging a placed key rewrites its stored grid position or,
 * over the trash zone, deletes it. The save button packs curRemote to JSON and passes it to
 * InfraredPoolUtil; results posted with sendMsg reach go on the handler's thread, which clears the
 * progress state and closes the screen on success.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.InfraredInfoUtil;
import com.PridaTor.android.utils.InfraredPoolUtil;
import com.PridaTor.android.utils.InfraredViewUtil;
import com.PridaTor.android.utils.PackJsonUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.LineCanvas;

import java.util.ArrayList;
import java.util.List;

/***
 * 添加用户级红外遥控器
 */
@SuppressLint("HandlerLeak")
public class InfraredAddUserActivity extends ZHActivity {

	/**
	 * Set in onCreate; the touch listeners and createSingleToolKey use it as the Context and pass
	 * it to the utility calls.
	 */
	public static InfraredAddUserActivity instance; // 对象

	public static String TAG = InfraredAddUserActivity.class.getSimpleName();

	private LinearLayout back; // 返回按钮
	private TextView title; // 标题名称
	private Button edit; // 编辑完成按钮
	private ImageView trashImg;// 删除按钮
	private ProgressBar bar;// 进度条
	private SlidingDrawer bottomLayout; // 底部布局
	private ImageView bottomHandler;// 底部布局控制图片
	private RelativeLayout moveBackgroundLayout; // 拖动布局背景图
	private RelativeLayout backgroundLayout; // 页面内容背景
	private AbsoluteLayout moveLayout; // 拖动布局为绝对布局
	private RelativeLayout mTitleLayout; // 标题背景栏

	/**
	 * Screen size in pixels, filled by initWindowScreen; on a non-phone screenWidth is cut to 0.6
	 * of the display width. Both bound every drag, and screenWidth / 16 is the size of one grid
	 * unit used to store key positions.
	 */
	private int screenHeight;
	private int screenWidth;
	/**
	 * Grid drawing added to moveLayout; createEditButton puts it back as the first child each time
	 * it rebuilds the keys.
	 */
	private LineCanvas canvas;
	private ProgressBar loadingBar; // 加载进度条

	/**
	 * The remote being built: rKeys holds plain keys and pViews holds bar and big-cycle views,
	 * each with its own vKeys. Every add, move and delete edits this model, and the save button
	 * serializes it.
	 */
	private RemoteResult curRemote; // 红外遥控器
	private Animation mAniEnter, mAniExit;// 进入退出动画

	// 遥控器元素按钮
	private String[] toolNames = { "cycle_blank", "cycle_back", "cycle_change", "cycle_home", "cycle_menu",
			"cycle_mute", "cycle_power_on", "cycle_power_off", "cycle_power", "rectangle_blank", "bar_updown",
			"bar_sound", "bar_program", "bigcycle_all_2", "bigcycle_all", "bar_air_power", "bar_air_power_off",
			"bar_air_power_on" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保存当前Activity对象
		instance = this;

		// The layout must be set before the views are looked up, and init needs those views bound
		// because it sizes and fills them.
		setContentView(R.layout.infrared_user_activity);
		findViewById();

		init();

		setListener();

	}

	private void findViewById() {
		backgroundLayout = (RelativeLayout) findViewById(R.id.infrareduser_activity_layout_bg);
		back = (LinearLayout) findViewById(R.id.infrareduser_back);
		title = (TextView) findViewById(R.id.infrareduser_title_name);
		edit = (Button) findViewById(R.id.infrareduser_edit_button);
		trashImg = (ImageView) findViewById(R.id.infrareduser_trash_img);
		bar = (ProgressBar) findViewById(R.id.infrareduser_proBar);
		bottomLayout = (SlidingDrawer) findViewById(R.id.infrareduser_bottom_layout);
		moveBackgroundLayout = (RelativeLayout) findViewById(R.id.infrareduser_move_back_layout);
		moveLayout = (AbsoluteLayout) findViewById(R.id.infrareduser_move_layout);
		bottomHandler = (ImageView) findViewById(R.id.infrareduser_handle);
		loadingBar = (ProgressBar) findViewById(R.id.infrareduser_loading);
		mTitleLayout = (RelativeLayout) findViewById(R.id.infrareduser_title_background);
	}

	private void init() {

		// The title color and page background come from stored preferences, falling back to the
		// green theme color and background_1.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);

		// 获得窗口管理器的大小
		initWindowScreen();

		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_1);
		backgroundLayout.setBackgroundResource(resid);

		// 遥控器信息初始化
		initRemoteInfo();

		// 底部栏工具按钮
		initBottomTool();

	}

	/**
	 * Reads the display size, shrinks the width on non-phones, then builds the grid and, on
	 * non-phones, re-parents the drag layout. This must run before createEditButton or any drag,
	 * because they all read screenWidth and screenHeight.
	 */
	private void initWindowScreen() {
		// 获取屏幕宽高，动态生成网格，切割屏幕
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		boolean isPhone = ZHAppUtil.isPhone(this);// 非手机时屏幕宽取0.6倍
		Logger.i(TAG, "isPhone:" + isPhone);
		if (!isPhone) {
			// Example: a 2000-pixel-wide tablet gives screenWidth 1200, so one grid unit is 1200 /
			// 16 = 75 pixels.
			screenWidth = (int) (screenWidth * 0.6);
		}

		Logger.i(TAG, "screenHeight:" + screenHeight);
		Logger.i(TAG, "screenWidth:" + screenWidth);

		// 初始化方格布局
		initLine(isPhone);
		addLine(moveLayout, canvas);

		initMoveLayout(moveBackgroundLayout, moveLayout, isPhone);
	}

	private void initLine(boolean isPhone) {
		canvas = new LineCanvas(this, screenWidth, screenHeight, screenWidth / 16, true);
	}

	/***
	 * 添加方格背景
	 * 
	 * @param movelayout
	 * @param line
	 */
	private void addLine(ViewGroup movelayout, View line) {

		// The margins are one grid unit on each side and two on top; with screenWidth 1080 that is
		// 67 pixels left and right and 134 on top.
		int margin = screenWidth / 16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		params.setMargins(margin, margin * 2, margin, 0);

		movelayout.addView(line, params);
		line.setVisibility(View.VISIBLE);

	}

	/***
	 * 非手机时将拖动布局带边距放入背景布局
	 * 
	 * @param bg
	 * @param move
	 * @param isPhone
	 */
	private void initMoveLayout(ViewGroup bg, View move, boolean isPhone) {
		if (!isPhone) {
			int width = screenWidth;
			int height = screenHeight;

			// Centers the drag area with a third of its width on each side, for example 400 pixels
			// when screenWidth is 1200. removeAllViews first detaches moveLayout if it is already
			// a child of bg, since addView throws for a view that still has a parent.
			int margin = width / 3;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.setMargins(margin, 0, margin, 0);
			bg.removeAllViews();
			bg.addView(move, params);
		}
	}

	private void initRemoteInfo() {
		edit.setBackgroundResource(R.drawable.button_confirm);
		// 获取添加按钮名字
		Intent it = getIntent();
		// A fresh remote with empty key and view lists and remoteid -1; the save handler and
		// createSingleToolKey rely on both lists being non-null.
		curRemote = new RemoteResult();
		curRemote.setrKeys(new ArrayList<KeyResult>());
		curRemote.setpViews(new ArrayList<PageViewResult>());
		curRemote.setInfType("c");
		curRemote.setRemoteicon("remote_0");
		curRemote.setRemoteid(-1);
		// A missing "infName" extra leaves both the title and the remote name null.
		String name = it.getStringExtra("infName");
		title.setText(name);
		curRemote.setRemotename(name);
		bottomLayout.setVisibility(View.VISIBLE);
		// animateToggle flips the drawer from the state set in the layout, with animation.
		bottomLayout.animateToggle();
		loadingBar.setVisibility(View.GONE);

		trashImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the drawer enter and exit animations used by both touch listeners, then gives each of
	 * the fifteen tool buttons a drag listener. Button n gets index n - 1 into toolNames, so
	 * tool_btn_14 creates "bigcycle_all_2".
	 */
	private void initBottomTool() {
		// 底部布局动画
		mAniEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_help_enter);
		mAniExit = AnimationUtils.loadAnimation(this, R.anim.bottom_help_exit);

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

		// instance has already been set by onCreate at this point, so it is a usable Context.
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
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InfraredAddUserActivity.this.finish();
			}
		});

		// 保存或者创建遥控器，将添加的按键数据打包提交
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// There is nothing to save when the remote has neither keys nor views, so the
					// user gets a toast and no request is made.
					if (curRemote.getrKeys().size() <= 0 && curRemote.getpViews().size() <= 0) {
						Toast.makeText(getApplicationContext(), "请添加按键", Toast.LENGTH_SHORT).show();
						return;
					}

					// Showing the spinner and hiding the button keeps it from being pressed again
					// until go restores it.
					bar.setVisibility(View.VISIBLE);
					edit.setVisibility(View.INVISIBLE);

					// If packing or the pool call throws, the exception is only logged, and the
					// spinner stays up with the button hidden because go is not reached.
					String dataInf = PackJsonUtil.packJson(curRemote);
					InfraredPoolUtil.openCreateUserInfraredPool(instance, curRemote, dataInf);
				} catch (Exception e) {
					Logger.e(TAG, "Error while edit button", e);
				}
			}
		});

		// 底部隐藏按钮
		bottomLayout.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				// The handle image switches between two drawables to match the drawer state.
				bottomHandler.setImageResource(R.drawable.title_btn_data_up);
			}
		});
		// 底部显示按钮
		bottomLayout.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				bottomHandler.setImageResource(R.drawable.title_btn_data);
			}
		});
	}

	/**
	 * Posts what and obj to mHandler, so go runs on the thread that created the handler, whatever
	 * thread calls this. A null obj leaves msg.obj unset.
	 */
	public void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		if (obj != null)
			msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			go(msg.what, msg.obj);
		}
	};

	private void go(int what, Object obj) {
		// Every result code, known or not, first clears both progress bars and shows the save
		// button again. Success closes the screen, while failure and no-permission only show a
		// toast, so the user can retry.
		bar.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);

		switch (what) {
		case Settings.MSGWHAT_SUCCESS:
			finish();
			break;
		case Settings.MSGWHAT_FAILURE:
			Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
			break;
		case Settings.MSGWHAT_NO_PERMISSION:
			Toast.makeText(getApplicationContext(), "您没有操作权限", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/***
	 * 加载已经编辑过的红外遥控器
	 * 
	 * @param ctx
	 * @param remote
	 */
	public void createEditButton(Context ctx, RemoteResult remote) {

		// 创建按键信息
		if (moveLayout.getChildCount() > 0) {
			// Rebuilds the whole layer from curRemote: everything is removed, including a drop
			// preview, and the grid canvas is added back first so the keys draw above it.
			moveLayout.removeAllViews();
			moveLayout.addView(canvas);
		}

		// Plain keys get ids 1, 2, 3 and so on, one more than their list index;
		// UserKeyTouchListener maps an id back to a list index with id - 1.
		List<KeyResult> oKeys = remote.getrKeys();
		int i;
		for (i = 0; i < oKeys.size(); i++) {
			Button btn = new Button(ctx);
			btn.setId(i + 1);

			// Key sizes are stored in dp and turned into pixels here.
			int w = HelpUtil.dipToPx(ctx, oKeys.get(i).getW());
			int h = HelpUtil.dipToPx(ctx, oKeys.get(i).getH());

			int resID = 0;
			try {
				resID = ctx.getResources().getIdentifier(oKeys.get(i).getKeyIcon(), "drawable", ctx.getPackageName());
			} catch (Exception e) {
				Logger.e(TAG, "Error while create edit button", e);
			}
			// getIdentifier returns 0 for an unknown drawable name, so such a key draws as
			// transparent instead of failing.
			if (resID == 0) {
				resID = R.color.transparent;
			}
			btn.setBackgroundResource(resID);
			btn.setOnTouchListener(new UserKeyTouchListener(oKeys.get(i)));

			// 设置按键到编辑框容器，重新设置按键的位置
			int x = (int) (oKeys.get(i).getX() * screenWidth / 16 - w / 2);
			int y = (int) (oKeys.get(i).getY() * screenWidth / 16 - h / 2);
			AbsoluteLayout.LayoutParams keyParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
			moveLayout.addView(btn, keyParams);

		}

		List<PageViewResult> pViews = remote.getpViews();
		for (i = 0; i < pViews.size(); i++) {
			Button btn = new Button(ctx);
			// Views get ids from 100 upward, so id - 100 is their index in pViews, and they stay
			// apart from key ids as long as there are fewer than 100 keys.
			btn.setId(i + 100);
			int w = HelpUtil.dipToPx(ctx, pViews.get(i).getW());
			int h = HelpUtil.dipToPx(ctx, pViews.get(i).getH());
			int resID = 0;
			try {
				resID = ctx.getResources().getIdentifier(pViews.get(i).getImage(), "drawable", ctx.getPackageName());
			} catch (Exception e) {
				Logger.e(TAG, "Error while create edit button", e);
			}
			if (resID == 0) {
				resID = R.color.transparent;
			}
			btn.setBackgroundResource(resID);
			// get(0) requires every view to hold at least one vKey; that first key is what a drop
			// on the trash deletes.
			btn.setOnTouchListener(new UserKeyTouchListener(pViews.get(i).getvKeys().get(0)));

			// 设置按键到编辑框容器，重新设置按键的位置
			int x = (int) (pViews.get(i).getX() * screenWidth / 16 - w / 2);
			int y = (int) (pViews.get(i).getY() * screenWidth / 16 - h / 2);
			AbsoluteLayout.LayoutParams keyParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
			moveLayout.addView(btn, keyParams);

		}
	}

	/***
	 * 单独创建遥控器 --- 遥控器工具栏
	 * 
	 * @param position
	 * @param mx
	 * @param my
	 */
	private void createSingleToolKey(int position, float mx, float my) {

		try {
			// Sizes are in dp and follow the same shape rules as the drag preview: bar 60 x 150,
			// bigcycle 149 x 149, rectangle 96 x 60, anything else 60 x 60.
			int pw = 60, ph = 60;

			// The drop center in pixels is converted with screenWidth into the stored coordinate,
			// which createEditButton multiplies back by screenWidth / 16.
			float sx = InfraredInfoUtil.x2ycoords(mx, screenWidth);
			float sy = InfraredInfoUtil.x2ycoords(my, screenWidth);

			// The prefix of the tool name picks the shape; bar and bigcycle build multi-key views
			// through InfraredViewUtil, and everything else becomes one plain key.
			String head = InfraredInfoUtil.spiltHead(toolNames[position]);
			Logger.i(TAG, "head: " + head);
			if (head.equals("bar")) {
				pw = 60;
				ph = 150;
				curRemote.getpViews()
						.add(InfraredViewUtil.barView(pw, ph, sx, sy, curRemote, toolNames[position]));
			} else if (head.equals("bigcycle")) {
				pw = 149;
				ph = 149;
				curRemote.getpViews().add(
						InfraredViewUtil.cycleView(pw, ph, sx, sy, curRemote, toolNames[position]));
			} else {
				if (head.equals("rectangle")) {
					pw = 96;
					ph = 60;
				}

				// 新建普通按键，编号排在已有按键之后
				KeyResult result = new KeyResult();
				result.setW(pw);
				result.setH(ph);

				// The new key id follows every id in use, counting the plain keys and the keys
				// inside every view. Example: 3 plain keys and one view with 2 vKeys give keyid 5,
				// so the new key gets 6.
				int i, keyid = curRemote.getrKeys().size();
				for (i = 0; i < curRemote.getpViews().size(); i++) {
					keyid += curRemote.getpViews().get(i).getvKeys().size();
				}
				result.setKeyId(keyid + 1);
				result.setKeyName("");
				result.setKeyIcon(toolNames[position]);
				result.setX(sx);
				result.setY(sy);

				// 保存到集合中
				curRemote.getrKeys().add(result);
			}
			// Redraws every key from the model, which also removes the drop preview left by the
			// tool listener.
			createEditButton(instance, curRemote);
		} catch (Exception e) {
			// Any exception is only logged, and the redraw does not happen.
			Logger.e(TAG, "Error while tool gridview", e);
		}
	}

	/***
	 * 工具栏按钮的拖动事件
	 */
	public class UserToolKeyTouchListener implements View.OnTouchListener {

		/**
		 * isToolCreate marks that the drawer is already hidden for this drag; isDelete marks that
		 * the preview is over the trash zone.
		 */
		private boolean isToolCreate = false, isDelete = false; // 遥控器按钮生产状态、删除状态
		/**
		 * lastX and lastY hold the last raw touch point; pw and ph hold the chosen shape size in
		 * dp.
		 */
		private int lastX, lastY, pw, ph; // 遥控器按钮坐标、宽高
		private int toolIndex; // 遥控器按键类型
		private Context ctx;
		private Button v;
		/**
		 * Drag bounds in pixels: while moving, the top edge stays at least 1 dp down, and the
		 * trash zone is the bottom 150 dp band.
		 */
		private int minDista, maxTrash; // 最小距离、最大删除

		public UserToolKeyTouchListener(Context ctx, int toolIndex) {
			this.toolIndex = toolIndex;
			this.ctx = ctx;
			minDista = HelpUtil.dipToPx(instance, 1);
			maxTrash = HelpUtil.dipToPx(instance, 150);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the drawer and its parents from intercepting the drag.
				bottomLayout.requestDisallowInterceptTouchEvent(true);
				Logger.i(TAG, "ACTION_DOWN.............");
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				// Each press creates a new preview Button in moveLayout; ACTION_UP either removes
				// it or leaves it for createEditButton to clear.
				v = new Button(ctx);

				String head = InfraredInfoUtil.spiltHead(toolNames[toolIndex]);
				Logger.i(TAG, "head: " + head);
				if (head.equals("bar")) {
					pw = 60;
					ph = 150;
				} else {
					if (head.equals("bigcycle")) {
						pw = 149;
						ph = 149;
					} else {
						pw = 60;
						ph = 60;
						if (head.equals("rectangle")) {
							pw = 96;
							ph = 60;
						}
					}
				}
				int resID = 0;
				try {
					resID = ctx.getResources().getIdentifier(toolNames[toolIndex], "drawable", ctx.getPackageName());
				} catch (Exception e) {
					Logger.e(TAG, "Error while create edit button", e);
				}
				if (resID == 0) {
					resID = R.color.transparent;
				}

				v.setBackgroundResource(resID);
				int w = HelpUtil.dipToPx(ctx, pw);
				int h = HelpUtil.dipToPx(ctx, ph);

				Logger.i(TAG, "lastX = " + lastX);
				Logger.i(TAG, "lastY = " + lastY);

				// The preview is placed with its bottom-right corner at the raw screen touch
				// point; for example, a touch at 500, 900 with a 180-pixel button puts its
				// top-left at 320, 720.
				AbsoluteLayout.LayoutParams keyParams = new AbsoluteLayout.LayoutParams(w, h, lastX - w, lastY - h);
				moveLayout.addView(v, keyParams);

				// Hides the drawer with its exit animation once per drag and shows the trash
				// target.
				if (!isToolCreate) {
					isToolCreate = true;
					bottomLayout.setVisibility(View.INVISIBLE);

					bottomLayout.startAnimation(mAniExit);

					trashImg.setVisibility(View.VISIBLE);
				}

				break;

			case MotionEvent.ACTION_UP:
				bottomLayout.requestDisallowInterceptTouchEvent(false);
				Logger.i(TAG, "ACTION_UP.............");
				try {
					// Adds the distance since the last MOVE to the preview's current position and
					// clamps it to the screen.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int top, left;
					top = v.getTop() + dy;
					left = v.getLeft() + dx;
					if (top <= 0)
						top = 0;
					if (top >= screenHeight - v.getHeight()) {
						top = screenHeight - v.getHeight();
					}
					if (left >= screenWidth - v.getWidth()) {
						left = screenWidth - v.getWidth();
					}
					if (left <= 0) {
						left = 0;
					}

					// When dropped over the trash, only the preview is removed and the model is
					// unchanged.
					if (isDelete) {
						isDelete = false;
						trashImg.setImageResource(R.drawable.r_trash);
						moveLayout.removeView(v);
					} else {
						AbsoluteLayout.LayoutParams upParams = new AbsoluteLayout.LayoutParams(pw, ph, left, top);
						moveLayout.removeView(v);
						moveLayout.addView(v, upParams);

						int kw = v.getWidth();
						int kh = v.getHeight();

						// The drop center is the clamped top-left plus half the preview size, and
						// that center is what createSingleToolKey stores.
						float mx = kw / 2 + left;
						float my = kh / 2 + top;

						createSingleToolKey(toolIndex, mx, my);
					}

					// Whatever the outcome, the drawer returns with its enter animation and the
					// trash hides, ready for the next drag.
					isToolCreate = false;
					bottomLayout.setVisibility(View.VISIBLE);

					bottomLayout.startAnimation(mAniEnter);
					trashImg.setVisibility(View.GONE);
				} catch (Exception e) {
					Logger.e(TAG, "Error while ", e);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves by the change since the previous event, then stores the new raw point, so
				// each MOVE applies only its own step.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;

				if (top <= minDista) {
					top = minDista;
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
				// layout moves the view for this frame without changing its layout params; the
				// position is committed on ACTION_UP.
				v.layout(left, top, left + v.getWidth(), top + v.getHeight());

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				// Trash zone: the bottom edge is within maxTrash of the screen bottom and left
				// lies within half a width of the center. Example: screenHeight 1920, screenWidth
				// 1080, a 180-pixel button and top 1700 give a gap of 40, and a left between 450
				// and 630 arms delete. Leaving the band disarms it.
				if (screenHeight - top - v.getHeight() <= maxTrash) {
					if (screenWidth / 2 - v.getWidth() / 2 <= left
							&& left <= screenWidth / 2 + v.getWidth() / 2 && !isDelete) {
						trashImg.setImageResource(R.drawable.r_trash_touch);
						isDelete = true;
					}
				} else {
					if (isDelete) {
						trashImg.setImageResource(R.drawable.r_trash);
						isDelete = false;
					}
				}
				break;
			}

			// Returning false lets the Button's own touch handling run; a Button is clickable, so
			// it claims the gesture, and MOVE and UP still come back to this listener.
			return false;
		}

	}

	/***
	 * 生成的按钮的拖动事件
	 */
	public class UserKeyTouchListener implements View.OnTouchListener {
		/**
		 * isMove marks that the drawer is hidden for the current drag; isDelete marks that the key
		 * is over the trash zone.
		 */
		private boolean isMove = false;
		private boolean isDelete = false;
		private int lastX, lastY;
		/**
		 * The model key passed to deleteEditKey when the button is dropped on the trash; for a
		 * view this is its first vKey.
		 */
		private KeyResult curKey;
		private int minDista, maxTrash;

		public UserKeyTouchListener(KeyResult curKey) {
			this.curKey = curKey;
			minDista = HelpUtil.dipToPx(instance, 1);
			// The trash band for placed keys is 100 dp, lower than the 150 dp used for new tool
			// keys.
			maxTrash = HelpUtil.dipToPx(instance, 100);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bottomLayout.requestDisallowInterceptTouchEvent(true);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				if (!isMove) {
					isMove = true;
					trashImg.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.INVISIBLE);

					bottomLayout.startAnimation(mAniExit);

				}

				break;

			case MotionEvent.ACTION_UP:
				bottomLayout.requestDisallowInterceptTouchEvent(false);
				try {
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int top, left;
					// Uses the same clamping as the tool drop, applied to the button's current
					// position plus the last step.
					top = v.getTop() + dy;
					left = v.getLeft() + dx;
					if (top <= 0)
						top = 0;
					if (top >= screenHeight - v.getHeight()) {
						top = screenHeight - v.getHeight();
					}
					if (left >= screenWidth - v.getWidth()) {
						left = screenWidth - v.getWidth();
					}
					if (left <= 0) {
						left = 0;
					}

					Button btn = (Button) v;
					// The id set by createEditButton tells whether this button is a plain key or a
					// view, and where it sits in its list.
					int moveID = btn.getId();

					int w = v.getWidth();
					int h = v.getHeight();

					float mx = w / 2 + left;
					float my = h / 2 + top;

					float sx = InfraredInfoUtil.x2ycoords(mx, screenWidth);
					float sy = InfraredInfoUtil.x2ycoords(my, screenWidth);

					if (moveID < 100) {
						curRemote.getrKeys().get(moveID - 1).setX(sx);
						curRemote.getrKeys().get(moveID - 1).setY(sy);
					} else {
						curRemote.getpViews().get(moveID - 100).setX(sx);
						curRemote.getpViews().get(moveID - 100).setY(sy);
					}
					// Rounds the position through the stored coordinate so the button lands where
					// createEditButton would draw it; the button is re-added with new params
					// instead of being moved in place.
					int keyx = (int) (screenWidth * sx / 16 - w / 2);
					int keyy = (int) (screenWidth * sy / 16 - h / 2);

					AbsoluteLayout.LayoutParams keyParams = new AbsoluteLayout.LayoutParams(w, h, keyx, keyy);
					moveLayout.removeView(v);
					moveLayout.addView(v, keyParams);

					isMove = false;
					bottomLayout.setVisibility(View.VISIBLE);

					bottomLayout.startAnimation(mAniEnter);
					trashImg.setVisibility(View.INVISIBLE);
					// The delete runs after the position update, using the key captured when the
					// listener was made, and the trash icon is then reset.
					if (isDelete) {
						isDelete = false;

						InfraredInfoUtil.deleteEditKey(instance, curKey, curRemote);

						trashImg.setImageResource(R.drawable.r_trash);

					}
				} catch (Exception e) {
					Logger.e(TAG, "Error while ", e);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;
				// While dragging, top is kept at least 1 dp from the top edge; the drop itself
				// clamps to 0.
				if (top <= minDista) {
					top = minDista;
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

				// This is the same trash test as for tool keys, but with the 100 dp band.
				if (screenHeight - top - v.getHeight() <= maxTrash) {
					if (screenWidth / 2 - v.getWidth() / 2 <= left
							&& left <= screenWidth / 2 + v.getWidth() / 2 && !isDelete) {
						trashImg.setImageResource(R.drawable.r_trash_touch);
						isDelete = true;
					}
				} else {
					if (isDelete) {
						trashImg.setImageResource(R.drawable.r_trash);
						isDelete = false;
					}
				}
				break;
			}
			return false;
		}

	}

}
