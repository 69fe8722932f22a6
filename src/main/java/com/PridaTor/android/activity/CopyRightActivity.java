/*
 * Sets the title bar background from the "DefaultTextColor" preference, falling back to the green
 * theme color, and closes the screen when the back area is tapped.
 */
package com.PridaTor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * 关于 界面
 * 
 */
public class CopyRightActivity extends ZHActivity {

	private LinearLayout back;
	private RelativeLayout mTitleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright_activity);

		// Views are bound first because init() and setListener() use them.
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		back = (LinearLayout) findViewById(R.id.copyright_back);
		mTitleLayout = (RelativeLayout) findViewById(R.id.copyright_title_background);
	}

	private void init() {
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);
	}

	private void setListener() {
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
