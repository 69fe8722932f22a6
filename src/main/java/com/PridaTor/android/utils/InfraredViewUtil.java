/*
 * Builds remote-control layouts from key data. The three factory methods return a PageViewResult
 * group, either a two-key bar or a five-key circle, whose keys carry sizes in dp, icon names,
 * fractional positions and new ids. The two create methods turn loose keys and groups into Android
 * Buttons placed on an AbsoluteLayout. Each button gets a DrawableUtil background chosen by
 * whether its key is learned, a click listener, and for non-local remotes a long-click listener.
 * whatType maps air-conditioner icon names to the label case used when isAir is set.
 */
package com.PridaTor.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.listener.UserKeyListener;
import com.PridaTor.android.listener.UserKeyLongListener;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.RemoteResult;

import java.util.ArrayList;
import java.util.List;

public class InfraredViewUtil {

	public static String TAG = InfraredViewUtil.class.getSimpleName();


	/**
	 * 创建几个bar
	 */
	public static PageViewResult barView(int pw, int ph, float x, float y, RemoteResult curRemote, String name) {
		// New key ids continue from the number of keys the remote already has: its top-level keys
		// plus the keys in every group. With 10 top-level keys and groups of 2 and 5 keys, keyid
		// is 17 and the bar's two keys get 18 and 19.
		int keyid = curRemote.getrKeys().size();
		for (int j = 0; j < curRemote.getpViews().size(); j++) {
			keyid += curRemote.getpViews().get(j).getvKeys().size();
		}
		PageViewResult pView = new PageViewResult();

		pView.setW(pw);
		pView.setH(ph);
		pView.setX(x);
		pView.setY(y);
		pView.setImage(name);
		// bar 背景图片有三种

		String upicon = "bar_up_add";
		String downicon = "bar_down_minus";

		// The add/minus icon pair is the default; bar_updown and bar_sound each swap in their own
		// pair, and any other name keeps the default.
		if (name.equals("bar_updown")) {
			upicon = "bar_up_last";
			downicon = "bar_down_next";
		} else if (name.equals("bar_sound")) {
			upicon = "bar_up_voice";
			downicon = "bar_down_voice";
		}

		List<KeyResult> vkeys = new ArrayList<KeyResult>();
		// Both keys are 60x75 dp. X and Y are fractions of the bar's pixel size as read by
		// createCommonGroupButton, so the first key starts at the top and the second starts
		// halfway down.
		KeyResult keyUp = new KeyResult();
		keyUp.setW(60);
		keyUp.setH(75);
		keyUp.setKeyId(keyid + 1);
		keyUp.setKeyName("");
		keyUp.setKeyIcon(upicon);
		keyUp.setX(0.0F);
		keyUp.setY(0.0F);
		vkeys.add(keyUp);

		KeyResult keyDown = new KeyResult();
		keyDown.setW(60);
		keyDown.setH(75);
		keyDown.setKeyId(keyid + 2);
		keyDown.setKeyName("");
		keyDown.setKeyIcon(downicon);
		keyDown.setX(0.0F);
		keyDown.setY(0.5F);
		vkeys.add(keyDown);
		pView.setvKeys(vkeys);

		return pView;
	}

	/**
	 * 添加空调Bar的左右两个按钮,一个默认显示开启,一个默认显示关闭
	 */
	public static PageViewResult airPowerBarView(int pw, int ph, float x, float y, RemoteResult curRemote, String name) {
		// Uses the same id scheme as barView, so the two keys take the next two ids after the
		// remote's current key total.
		int keyid = curRemote.getrKeys().size();
		for (int j = 0; j < curRemote.getpViews().size(); j++) {
			keyid += curRemote.getpViews().get(j).getvKeys().size();
		}
		PageViewResult pView = new PageViewResult();

		pView.setW(pw);
		pView.setH(ph);
		pView.setX(x);
		pView.setY(y);
		pView.setImage(name);
		// bar 背景图片有两种
		String lefticon = "bar_air_power_on";
		String righticon = "bar_air_power_off";
		// Only the exact name bar_air_power replaces the power on/off icons, with the
		// bar_up_last/bar_down_next pair; every other name keeps on/off.
		if (name.equals("bar_air_power")) {
			lefticon = "bar_up_last";
			righticon = "bar_down_next";
		}

		List<KeyResult> vkeys = new ArrayList<KeyResult>();
		KeyResult keyUp = new KeyResult();
		keyUp.setW(60);
		keyUp.setH(75);
		keyUp.setKeyId(keyid + 1);
		keyUp.setKeyName("");
		keyUp.setKeyIcon(lefticon);
		keyUp.setX(0.0F);
		keyUp.setY(0.0F);
		vkeys.add(keyUp);

		KeyResult keyDown = new KeyResult();
		keyDown.setW(60);
		keyDown.setH(75);
		keyDown.setKeyId(keyid + 2);
		keyDown.setKeyName("");
		keyDown.setKeyIcon(righticon);
		// The two keys are stacked like barView's: both at X 0, the second at half the view
		// height.
		keyDown.setX(0.0F);
		keyDown.setY(0.5F);
		vkeys.add(keyDown);
		pView.setvKeys(vkeys);

		return pView;
	}

	/**
	 * 自定义的版型 bigcircle(big_circle)
	 */
	public static PageViewResult cycleView(int pw, int ph, float x, float y, RemoteResult curRemote, String name) {
		// Five keys are added, taking ids keyid + 1 to keyid + 5 in the order left, up, right,
		// down, centre.
		int keyid = curRemote.getrKeys().size();
		for (int j = 0; j < curRemote.getpViews().size(); j++) {
			keyid += curRemote.getpViews().get(j).getvKeys().size();
		}
		PageViewResult cView = new PageViewResult();

		cView.setW(pw);
		cView.setH(ph);
		cView.setX(x);
		cView.setY(y);
		cView.setImage(name);
		// 一般的icon分别是这样: icon 106x54、||54x106、61x61
		// 多媒体的icon分别是这样: icon 106x54、||54x106、61x61
		List<KeyResult> vkeys = new ArrayList<KeyResult>();
		KeyResult keyLeft = new KeyResult();
		keyLeft.setW(54);
		keyLeft.setH(106);
		keyLeft.setKeyId(keyid + 1);
		keyLeft.setKeyName("");

		// The name bigcycle_all picks the direction and OK icons; any other name gets the media
		// set of fast back, volume up and down, fast next and play/pause.
		if (name.equals("bigcycle_all")) {
			keyLeft.setKeyIcon("bigcycle_left");
		} else {
			keyLeft.setKeyIcon("bigcycle_left_fastback");
		}
		keyLeft.setX(0.0F);
		// Positions are fractions of the circle's pixel size. Side keys start at 0.144 and the far
		// edge keys at 0.64, so in a 150 px wide view the left key's top is at int(21.6) = 21 px.
		keyLeft.setY(0.144F);
		vkeys.add(keyLeft);

		KeyResult keyUp = new KeyResult();
		keyUp.setW(106);
		keyUp.setH(54);
		keyUp.setKeyId(keyid + 2);
		keyUp.setKeyName("");
		if (name.equals("bigcycle_all")) {
			keyUp.setKeyIcon("bigcycle_up");
		} else {
			keyUp.setKeyIcon("bigcycle_up_voice");
		}
		keyUp.setX(0.144F);
		keyUp.setY(0.0F);
		vkeys.add(keyUp);

		KeyResult keyRight = new KeyResult();
		keyRight.setW(54);
		keyRight.setH(106);
		keyRight.setKeyId(keyid + 3);
		keyRight.setKeyName("");
		if (name.equals("bigcycle_all")) {
			keyRight.setKeyIcon("bigcycle_right");
		} else {
			keyRight.setKeyIcon("bigcycle_right_fastnext");
		}
		keyRight.setX(0.64F);
		keyRight.setY(0.144F);
		vkeys.add(keyRight);

		KeyResult keyDown = new KeyResult();
		keyDown.setW(106);
		keyDown.setH(54);
		keyDown.setKeyId(keyid + 4);
		keyDown.setKeyName("");
		if (name.equals("bigcycle_all")) {
			keyDown.setKeyIcon("bigcycle_down");
		} else {
			keyDown.setKeyIcon("bigcycle_down_voice");
		}
		keyDown.setX(0.144F);
		keyDown.setY(0.64F);
		vkeys.add(keyDown);

		KeyResult keyCenter = new KeyResult();
		keyCenter.setW(61);
		keyCenter.setH(61);
		keyCenter.setKeyId(keyid + 5);
		keyCenter.setKeyName("");
		if (name.equals("bigcycle_all")) {
			keyCenter.setKeyIcon("bigcycle_ok");
		} else {
			keyCenter.setKeyIcon("bigcycle_playpause");
		}
		// The 61x61 centre key starts at 0.296 on both axes.
		keyCenter.setX(0.296F);
		keyCenter.setY(0.296F);
		vkeys.add(keyCenter);
		cView.setvKeys(vkeys);

		return cView;
	}

	/**
	 * 根据key来创建按钮
	 * 
	 * @param ctx
	 *            context
	 * @param keys
	 *            按鍵Key
	 * @param mMoveLayout
	 *            絕對 mLayout布局
	 * @param remoteResult
	 *            remoteResult
	 * @param screenWidth
	 *            屏幕宽度
	 * @param screenHeight
	 *            屏幕高度
	 * @param numLearned
	 *            已学习的列表
	 * @param isAir
	 *            是否为空调
	 * @param isUser
	 *            是否提示为空调 用户
	 * @param isLocalRemote
	 *            是否本地标准遥控器
	 */
	public static void createCommonButton(Context ctx, List<KeyResult> keys, AbsoluteLayout mMoveLayout, RemoteResult remoteResult, int screenWidth, int screenHeight, List<Integer> numLearned, boolean isAir, boolean isUser, boolean isLocalRemote) {
		// Each key becomes one Button added directly to mMoveLayout, and the key id becomes its
		// view id.
		for (int i = 0; i < keys.size(); i++) {
			Button btn = new Button(ctx);

			btn.setId(keys.get(i).getKeyId());
			btn.setTextColor(ctx.getResources().getColor(R.color.key_text_color));
			btn.setTextSize(14f);
			// Air keys are labelled by icon type. air_auto and air_wind show fixed text, the other
			// four known types show the built content, and unknown icons show no text.
			if (isAir) {
				String content = keys.get(i).getKeyName();
				// The temperature and ℃ are appended only when a temperature is set; for example,
				// name "Cool" with temp "26" gives "Cool26℃".
				if (keys.get(i).getKeyTemp() != null && !keys.get(i).getKeyTemp().equals("")) {
					content += keys.get(i).getKeyTemp() + "℃";
				}
				switch (whatType(keys.get(i).getKeyIcon())) {
				case 0:
					btn.setText("自动");
					break;
				case 1:
					btn.setText(content);
					break;
				case 2:
					btn.setText(content);
					break;
				case 3:
					btn.setText(content);
					break;
				case 4:
					btn.setText("换气");
					break;
				case 5:
					btn.setText(content);
					break;
				default:
					btn.setText("");
					break;
				}
				// 普通按钮显示的icon和按钮名称，空调混合的时候空调按钮显示content（名字、温度）
			} else {
				btn.setText(keys.get(i).getKeyName());
			}
			// Key sizes are stored in dp and converted to pixels here.
			int w = HelpUtil.dipToPx(ctx, keys.get(i).getW());
			int h = HelpUtil.dipToPx(ctx, keys.get(i).getH());

			boolean isLearn = false;
			// Keys of a local standard remote always count as learned. Otherwise the key id is
			// looked up in numLearned, and the result selects the drawable state.
			if (isLocalRemote) {
				isLearn = true;
			} else {
				isLearn = InfraredInfoUtil.isLearned(keys.get(i).getKeyId(), numLearned);
			}
			Drawable drawable = DrawableUtil.curDraw(ctx, keys.get(i), isLearn);

			btn.setBackgroundDrawable(drawable);

			// Both branches attach the same click listener. Only non-local remotes also get a
			// long-click listener, which is given the key's learned state.
			if (isLocalRemote) {
				btn.setOnClickListener(new UserKeyListener(ctx, keys.get(i), numLearned, remoteResult, isAir, isLocalRemote, btn));
			} else {
				btn.setOnClickListener(new UserKeyListener(ctx, keys.get(i), numLearned, remoteResult, isAir, isLocalRemote, btn));
				btn.setOnLongClickListener(new UserKeyLongListener(ctx, keys.get(i), remoteResult, InfraredInfoUtil.isLearned(keys.get(i)
						.getKeyId(), numLearned), isAir , null));
				}

			// X and Y give the key's centre in sixteenths of the screen width on both axes, so
			// half the size is subtracted to reach the top-left corner. With screenWidth 1080, X 8
			// and w 120 px, x = 540 - 60 = 480.
			int x = (int) ((keys.get(i).getX() * screenWidth) / 16 - w / 2);
			int y = (int) ((keys.get(i).getY() * screenWidth) / 16 - h / 2);

			AbsoluteLayout.LayoutParams rl1 = new AbsoluteLayout.LayoutParams(w, h, x, y);
			mMoveLayout.addView(btn, rl1);
		}
	}
	/**
	 * 按组（背景图和组内按键）创建按钮
	 */

	public static void createCommonGroupButton(Context ctx, List<PageViewResult> views, AbsoluteLayout mMoveLayout, RemoteResult remoteResult, int screenWidth, int screenHeight, List<Integer> numLearned, boolean isAir, boolean isUser, boolean isLocalRemote) {
		// Each group becomes a RelativeLayout placed on mMoveLayout by the same
		// centre-in-sixteenths rule as single keys. It holds a background image and an
		// AbsoluteLayout for the group's keys.
		for (int i = 0; i < views.size(); i++) {
			RelativeLayout rLayout = new RelativeLayout(ctx);
			int vw = HelpUtil.dipToPx(ctx, views.get(i).getW());
			int vh = HelpUtil.dipToPx(ctx, views.get(i).getH());
			float vX = (views.get(i).getX() * screenWidth) / 16 - vw / 2;
			float vY = (views.get(i).getY() * screenWidth) / 16 - vh / 2;
			int vx = (int) vX;
			int vy = (int) vY;
			AbsoluteLayout.LayoutParams al1 = new AbsoluteLayout.LayoutParams(vw, vh, vx, vy);
			mMoveLayout.addView(rLayout, al1);

			ImageView img = new ImageView(ctx);
			// getIdentifier looks the image name up as a drawable and returns 0 when nothing
			// matches. Zero falls back to the transparent colour, so setBackgroundResource still
			// receives a real resource.
			int vResID = 0;
			try {
				vResID = ctx.getResources().getIdentifier(views.get(i).getImage(), "drawable",
						ctx.getPackageName());
			} catch (Exception e) {
				Logger.e(TAG, "Error while create group button", e);
			}
			System.out.println("getImage=   "+views.get(i).getImage());
			System.out.println("vResID=   "+vResID);
			if (vResID == 0) {
				vResID = R.color.transparent;
			}

			img.setBackgroundResource(vResID);

			RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(vw, vh);
			rl1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The image is added before the key layout, so the keys draw on top of it.
			rLayout.addView(img, rl1);

			AbsoluteLayout abslayout = new AbsoluteLayout(ctx);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			rLayout.addView(abslayout, rl2);

			int curW = vw;
			int curH = vh;

			List<KeyResult> vKeys = views.get(i).getvKeys();
			for (int j = 0; j < vKeys.size(); j++) {
				Button btn = new Button(ctx);
				btn.setId(vKeys.get(j).getKeyId());
				btn.setTextColor(ctx.getResources().getColor(R.color.key_text_color));
				btn.setText(vKeys.get(j).getKeyName());
				boolean isLearn = false;
				if (isLocalRemote) {
					isLearn = true;
				} else {
					isLearn = InfraredInfoUtil.isLearned(vKeys.get(j).getKeyId(), numLearned);
				}
				System.out.println(vKeys.get(j).getKeyIcon());
				// If building the drawable throws, the button keeps its default background and the
				// rest of the group is still built.
				try {
					Drawable drawable = DrawableUtil.curGroupDraw(ctx, vKeys.get(j), isLearn);
					btn.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isLocalRemote) {
					btn.setOnClickListener(new UserKeyListener(ctx, vKeys.get(j), numLearned, remoteResult, isAir, isLocalRemote, btn));
				} else {
					btn.setOnClickListener(new UserKeyListener(ctx, vKeys.get(j), numLearned, remoteResult, isAir, isLocalRemote, btn));
					btn.setOnLongClickListener(new UserKeyLongListener(ctx, vKeys.get(j), remoteResult, InfraredInfoUtil.isLearned(vKeys.get(j).getKeyId(), numLearned), isAir, null));
				}

				int kw = HelpUtil.dipToPx(ctx, vKeys.get(j).getW());
				int kh = HelpUtil.dipToPx(ctx, vKeys.get(j).getH());
				// Key X and Y are fractions of the group's pixel size, not of the screen; for
				// example, Y 0.5 in a 200 px tall bar puts the key's top at 100 px.
				float fX = vKeys.get(j).getX() * curW;
				float fY = vKeys.get(j).getY() * curH;
				int x = (int) fX;
				int y = (int) fY;
				AbsoluteLayout.LayoutParams al2 = new AbsoluteLayout.LayoutParams(kw, kh, x, y);
				abslayout.addView(btn, al2);
			}
		}
	}

	/**
	 * Returns 0 to 5 for the six known air icon names and -1 for any other. icon must not be null,
	 * since equals is called on it.
	 */
	public static Integer whatType(String icon) {
		if (icon.equals("air_auto")) {
			return 0;
		} else if (icon.equals("air_cold")) {
			return 1;
		} else if (icon.equals("air_hot")) {
			return 2;
		} else if (icon.equals("air_wet")) {
			return 3;
		} else if (icon.equals("air_wind")) {
			return 4;
		} else if (icon.equals("air_user")) {
			return 5;
		} else {
			return -1;
		}
	}

}
