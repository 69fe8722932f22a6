/*
 * Shows a help page in a PackageWebview created in code and added to the help_layout_web
 * container. The title bar and page background are themed from stored preferences. onCreate binds
 * the views, applies the theme, loads the page and then wires the back button.
 */
package com.PridaTor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.PackageWebview;

public class HelpActivity extends ZHActivity 
{
	public static String TAG = HelpActivity.class.getSimpleName();
   private LinearLayout mBack;
   private Button mFeedBack;
   private LinearLayout mHelpBg;
   private RelativeLayout mTitleLayout;
   private PackageWebview webView;
   private String url = "http://www.vendor.example/help/help.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		findViewById();
		init();
		setListener();
	}
	
	private void findViewById(){
		mBack = (LinearLayout) findViewById(R.id.back_help);
		mFeedBack = (Button) findViewById(R.id.feedback_help);
		mHelpBg = (LinearLayout) findViewById(R.id.help_activity_layout_bg);
		mTitleLayout = (RelativeLayout) findViewById(R.id.help_title_background);

	}
	
	/**
	 * Both stored values are resource ids, defaulting to the green theme color and background_2;
	 * the web view is built here and appended to the container before loading, so the layout holds
	 * no web view of its own.
	 */
	private void init(){
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		mTitleLayout.setBackgroundResource(titleBg);

		int resid = ZHPrefsUtil.getInstance().getInt("DefaultLayoutBg", R.drawable.background_2);
		mHelpBg.setBackgroundResource(resid);
		webView = new PackageWebview(this);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.help_layout_web);
		mainLayout.addView(webView);
		webView.loadUrl(url);
	}
	
	private void setListener(){
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
				HelpActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		mFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(
				R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
