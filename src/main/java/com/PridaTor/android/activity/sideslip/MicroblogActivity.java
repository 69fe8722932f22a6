/*
 * Displays a web follow page in a WebView under a themed header, with a container that closes the
 * screen. onCreate loads the page into the static web field, tints the header from the saved color
 * preference and wires the close container to finish the activity. init is a separate path that
 * binds the same WebView, loads the page and installs a client that loads clicked links back into
 * the view; onCreate does not call it, so by default no client is set.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.utils.ZHPrefsUtil;

public class MicroblogActivity extends Activity {
	/**
	 * Static, so it refers to the WebView of the most recently created instance.
	 */
	public static WebView web;
	RelativeLayout celldd;
	private String url="http://widget.weibo.com/dialog/follow.php?fuid=1234567890&refer=&language=zh_cn&type=widget_page&vsrc=app_followbutton&backurl=&rnd=1437458968765";
	LinearLayout cellsd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microblog);
				web = (WebView) findViewById(R.id.webviews);
				web.loadUrl("http://widget.weibo.com/dialog/follow.php?fuid=1234567890&refer=&language=zh_cn&type=widget_page&vsrc=app_followbutton&backurl=&rnd=1437458968765");
				web.loadUrl(url);
				celldd = (RelativeLayout) findViewById(R.id.celldd);
				// The stored preference is used directly as a background resource id, with the
				// green theme color as fallback.
				int bg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
				celldd.setBackgroundResource(bg);
				celldd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}
				});
				cellsd = (LinearLayout) findViewById(R.id.cellsd);
				cellsd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MicroblogActivity.this.finish();
					}
				});
	}

	public void init() {
		web = (WebView) findViewById(R.id.webviews);
				// 加载需要显示的网页  
				web.loadUrl("http://widget.weibo.com/dialog/follow.php?fuid=1234567890&refer=&language=zh_cn&type=widget_page&vsrc=app_followbutton&backurl=&rnd=1437458968765");  
				// 设置Web视图  
				web.setWebViewClient(new WebViewClient() {  
        
							    @Override
							    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
							          view.loadUrl(url);  
							          return false;  
							       } });  
			}
}
