/*
 * Shows a menu with two setup entries and a back control, and tints its title with the saved theme
 * color. onCreate inflates the layout, then findViewById caches the four views, then onclick wires
 * them, so the views must be cached before onclick runs. Both menu entries pass the saved SocketIP
 * preference, or an empty string when it is unset, as the extra named "extra"; one goes to
 * InitSetupActivity and the other to RelayActivity. Back opens SetupActivity instead of simply
 * returning.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.InitSetupActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;

public class WiFiNetWorkActivity extends Activity {

	public LinearLayout balck;
	public RelativeLayout title;
	public RelativeLayout ten_one;
	public RelativeLayout ten_two;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wi_fi_net_work);
		
		findViewById();
		
		onclick();
	}
	
	public void onclick(){
		int mDefaultTextColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		title.setBackgroundResource(mDefaultTextColor);
		
		balck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WiFiNetWorkActivity.this, SetupActivity.class);
				WiFiNetWorkActivity.this.startActivity(intent);
				// Finishing after the start takes this screen off the back stack, so backing out
				// of SetupActivity does not land here.
				WiFiNetWorkActivity.this.finish();
			}
		});
		ten_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String socketIp = ZHPrefsUtil.getInstance().getString(
						"SocketIP", "");
				intent.putExtra("extra", socketIp);
				Log.e("extra", socketIp);
				System.out.println("nameStr_twonameStr_twonameStr_two="
						+ socketIp);
				intent.setClass(WiFiNetWorkActivity.this, InitSetupActivity.class);
				WiFiNetWorkActivity.this.startActivity(intent);
			}
		});
		ten_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String socketIp = ZHPrefsUtil.getInstance().getString(
						"SocketIP", "");
				intent.putExtra("extra", socketIp);
				
				intent.setClass(WiFiNetWorkActivity.this, RelayActivity.class);
				WiFiNetWorkActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Takes a target class and an optional bundle; a null bundle starts the class with no extras.
	 */
	private void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
	
	/**
	 * This no-argument overload is separate from the inherited findViewById(int), which it calls
	 * with each id.
	 */
	public void findViewById(){
		balck = (LinearLayout) findViewById(R.id.lampone_back_btns_black);
		title = (RelativeLayout) findViewById(R.id.onelamp_title_backgrounds_wifi);
		ten_one = (RelativeLayout) findViewById(R.id.ten_one);
		ten_two = (RelativeLayout) findViewById(R.id.ten_two);
	}
}
