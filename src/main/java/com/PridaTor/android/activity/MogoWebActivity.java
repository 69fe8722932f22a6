/*
 * Shows a fixed web page in a web view built in code, under a title bar colored from the saved
 * theme. The back button closes the screen.
 */
package com.PridaTor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.PridaTor.android.view.PackageWebview;

/********************************************************************************************************
 * @Description: Company website interface
 ********************************************************************************************************/
public class MogoWebActivity extends ZHActivity {

	private LinearLayout backLayout;
	private RelativeLayout titleBgLayout;

	private PackageWebview webView;
	/**
	 * Loaded once in init, so changing this value changes the page the screen opens.
	 */
	private String url = "http://www.vendor-site.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mogoweb_activity);
		findViewById();
		init();
		setListener();
	}

	private void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.mogoweb_back);
		titleBgLayout = (RelativeLayout) findViewById(R.id.mogoweb_title_background);
	}

	private void init() {
		// The saved theme value is a resource id applied as the title background, green by
		// default.
		int resid = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		titleBgLayout.setBackgroundResource(resid);

		// The web view is created in code and added to the layout's container before loading, so
		// the layout file itself holds no web view.
		webView = new PackageWebview(this);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mogoweb_layout_web);
		mainLayout.addView(webView);
		webView.loadUrl(url);
	}

	private void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
