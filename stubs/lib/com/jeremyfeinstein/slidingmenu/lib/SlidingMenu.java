/*
 * A small replacement of the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib),
 * written for this project with only the members that DrawerView calls: it holds the activity's content above a
 * menu behind it. No screen builds a DrawerView drawer at run time, so nothing slides it open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public SlidingMenu(Context context) {
		super(context);
	}

	/** 把 activity 的内容放到菜单上面，再把自己放进 activity 的内容区域 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the activity's content view is always wrapped, while the
		// library can also wrap the whole window.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单放在内容下面 */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setVisibility(View.INVISIBLE);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu never opens here, so the listener is never called. */
	public void setOnOpenedListener(OnOpenedListener listener) {
	}
}
