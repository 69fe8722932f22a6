/*
 * Binds a list of ModeResult entries to list rows that take one of two shapes. A remote entry
 * shows the remote's name and an icon chosen from its icon name. A plain mode shows its name, its
 * time-task text, and a ring whose fill and swapped backgrounds show whether the mode is switched
 * on. The theme background, the text color and the level are read from preferences once, in the
 * constructor, so a later preference change only affects a newly built adapter. Each bound row
 * view is kept by position, so getCircleOutView and getCircleInView can return its ring and inner
 * background.
 */
package com.PridaTor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.ModeUserActivity;
import com.PridaTor.android.result.ModeResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.utils.HelpUtil;
import com.PridaTor.android.utils.SpliUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.util.HashMap;
import java.util.List;

public class ModeAdapter extends BaseAdapter {

	public static String TAG = ModeAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Assigned by reference in the constructor, not copied; getCount and getView read it on every
	 * call, so changes made to the caller's list show up on the next redraw.
	 */
	private List<ModeResult> mAllModes;
	private Drawable selectedDrawable;
	private Drawable unSelectedDrawable;
	/**
	 * Holds a color resource id, not a color value; it is resolved through getResources().getColor
	 * each time a plain mode row is bound.
	 */
	private int selectedColor;
	/**
	 * Read from the "Level" preference, or -1 when unset; any value of 2 or more hides the
	 * right-hand layout of plain mode rows.
	 */
	private int level;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> hashViews = new HashMap<Integer, View>();
	
	public ModeAdapter(Context context, List<ModeResult> allModes) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mAllModes = allModes;
		// The preference holds a drawable resource id and falls back to the green circle when
		// unset; the drawable is loaded once here and shared by every row.
		selectedDrawable = context.getResources().getDrawable(ZHPrefsUtil.getInstance().getInt("DefaultLampBg", R.drawable.theme_green_cycle));
		selectedColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		unSelectedDrawable = context.getResources().getDrawable(R.drawable.theme_gray_cycle);
		level = ZHPrefsUtil.getInstance().getInt("Level", -1);
	}
	
	@Override
	public int getCount() {
		return mAllModes.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row brings its
		// ViewHolder in its tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.mode_activity_list_item, null);
			holder = new ViewHolder();
			holder.modeImg = (ImageView) view.findViewById(R.id.mode_item_icon);
			holder.modeImgBg = (ImageView) view.findViewById(R.id.mode_item_icon_bg);
			holder.modeImgBgGray = (ImageView) view.findViewById(R.id.mode_item_icon_bg_gray);
			holder.modeImgOutBar = (HoloCircularProgressBar) view.findViewById(R.id.mode_item_icon_outbar);
			holder.modeNameLayout = (RelativeLayout) view.findViewById(R.id.mode_item_modename_layout);
			holder.modeImgLayout = (RelativeLayout) view.findViewById(R.id.mode_item_mode_imglayout);
			holder.modeName = (TextView) view.findViewById(R.id.mode_item_modename);
			holder.modeTime = (TextView) view.findViewById(R.id.mode_item_timetask);
			holder.remoteImg = (ImageView) view.findViewById(R.id.mode_item_remote_img);
			holder.remoteImgBg = (ImageView) view.findViewById(R.id.mode_item_remote_img_bg);
			holder.remoteName = (TextView) view.findViewById(R.id.mode_item_remotename);
			holder.rightLayout = (LinearLayout) view.findViewById(R.id.mode_item_layout_right);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ModeResult mResult = mAllModes.get(position);
		// A remote entry hides the mode name, the ring layout and the right-hand layout, and shows
		// the remote image, its background and its name. The else branch reverses each of these
		// settings because a recycled view may arrive in either state.
		if (mResult.getRemote() != null) {
			RemoteResult remoteResult = mResult.getRemote();
			holder.remoteName.setText(remoteResult.getRemotename());
			holder.modeImg.setImageResource(R.drawable.navbar_remote);
			holder.modeNameLayout.setVisibility(View.GONE);
			holder.remoteName.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			holder.modeImgLayout.setVisibility(View.GONE);
			holder.remoteImg.setVisibility(View.VISIBLE);
			holder.remoteImgBg.setVisibility(View.VISIBLE);
			try {
				String infIcon = remoteResult.getRemoteicon();
				if(infIcon != null && !infIcon.equals("")){
					// icon name refers to a drawable resource of the app
					int resID = mContext.getResources().getIdentifier(infIcon, "drawable", mContext.getPackageName());  
					// getIdentifier returns 0 when no drawable has that name. An unknown icon name
					// therefore falls back to the generic remote image, as do a null or empty name
					// and any exception.
					if (resID == 0) {
						holder.remoteImg.setImageResource(R.drawable.navbar_remote);
					}else {
						holder.remoteImg.setImageResource(resID);
					}
				}else{
					holder.remoteImg.setImageResource(R.drawable.navbar_remote);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.remoteImg.setImageResource(R.drawable.navbar_remote);
			}
			// The background follows the icon name: "remote_0" gets the orange circle, "remote_1"
			// and "remote_2" get the green one, and anything else, including null, gets the blue
			// one.
			if ("remote_0".equals(remoteResult.getRemoteicon())) {
				holder.remoteImgBg.setImageResource(R.drawable.theme_orage_cycle);
			}else if ("remote_1".equals(remoteResult.getRemoteicon())) {
				holder.remoteImgBg.setImageResource(R.drawable.theme_green_cycle);
			}else if ("remote_2".equals(remoteResult.getRemoteicon())) {
				holder.remoteImgBg.setImageResource(R.drawable.theme_green_cycle);
			}else {
				holder.remoteImgBg.setImageResource(R.drawable.theme_blue_cycle);
			}
		}else {
			holder.modeImgLayout.setVisibility(View.VISIBLE);
			holder.remoteImg.setVisibility(View.GONE);
			holder.remoteImgBg.setVisibility(View.GONE);
			holder.modeNameLayout.setVisibility(View.VISIBLE);
			holder.remoteName.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			// Runs after the right layout was made visible, so a level of 2 or more overrides that
			// for every plain mode row.
			if (level >= 2) {
				holder.rightLayout.setVisibility(View.GONE);
			}
			if (mResult.getIsSwitch() == 1) {
				holder.modeName.setTextColor(mContext.getResources().getColor(R.color.common_global_textfirst_color));
			}else {
				holder.modeName.setTextColor(mContext.getResources().getColor(R.color.common_global_textfirst_color));
			}
			holder.modeName.setText(mResult.getModename());
			holder.modeImg.setImageResource(R.drawable.mode_user);
			
			// The ring styling is reapplied on every bind; the wheel width is 2 dp converted to
			// pixels by HelpUtil.dipToPx.
			holder.modeImgOutBar.setProgressColor(mContext.getResources().getColor(selectedColor));
			holder.modeImgOutBar.setProgressBackgroundColor(mContext.getResources().getColor(R.color.gray));
			holder.modeImgOutBar.setMarkerProgress(0);
			holder.modeImgOutBar.setThumbEnabled(false);
			holder.modeImgOutBar.setWheelSize(HelpUtil.dipToPx(mContext, 2));
			holder.modeImgOutBar.setMarkerEnabled(false);
			// A switched-on mode (isSwitch equal to 1) gets a full ring, with the theme drawable
			// in front and the gray one behind. Any other value empties the ring and swaps the two
			// drawables.
			if (mResult.getIsSwitch() == 1) {
				holder.modeImgOutBar.setProgress(1);
				holder.modeImgBg.setImageDrawable(selectedDrawable);
				holder.modeImgBgGray.setImageDrawable(unSelectedDrawable);
			}else {
				holder.modeImgOutBar.setProgress(0);
				holder.modeImgBg.setImageDrawable(unSelectedDrawable);
				holder.modeImgBgGray.setImageDrawable(selectedDrawable);
			}

			String dateStr = mResult.getWeekday();
			String timeStr = mResult.getRuntime();
			// The weekday and run-time strings are merged into one label by
			// SpliUtil.spliTimeTaskStr.
			holder.modeTime.setText(SpliUtil.spliTimeTaskStr(dateStr, timeStr));
		}
		// Set on every bind so the listener captures the ModeResult shown now, not the entry a
		// recycled row showed before. The layout is hidden for remote rows and at level 2 or more,
		// so clicks reach it only on visible plain mode rows.
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ModeUserActivity.class);
				// The whole ModeResult is passed under the "CurModeInfo" extra key.
				intent.putExtra("CurModeInfo", mResult);
				mContext.startActivity(intent);
			}
		});
		
		// Replaces any earlier view for this position, so the lookup methods return the view from
		// the latest bind.
		hashViews.put(position, view);
		return view;
	}

	public class ViewHolder {
		public ImageView modeImg;
		public ImageView modeImgBg;
		public ImageView modeImgBgGray;
		public HoloCircularProgressBar modeImgOutBar; 
		public TextView modeName;
		public TextView modeTime;
		public RelativeLayout modeNameLayout;
		public RelativeLayout modeImgLayout;
		public ImageView remoteImg;
		public ImageView remoteImgBg;
		public TextView remoteName;
		public LinearLayout rightLayout;
	}

	public HoloCircularProgressBar getCircleOutView(int position) {
		// Returns null until at least one row has been bound; after that, the position is looked
		// up and its tag cast to ViewHolder.
		if (hashViews != null && hashViews.size() > 0) {
			View view = hashViews.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			return holder.modeImgOutBar;
		}
		return null;
	}

	/**
	 * Same lookup as getCircleOutView, but returns the inner background image, which holds the
	 * theme drawable while the mode is switched on.
	 */
	public ImageView getCircleInView(int position) {
		if (hashViews != null && hashViews.size() > 0) {
			View view = hashViews.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
			return holder.modeImgBg;
		}
		return null;
	}
	
}
