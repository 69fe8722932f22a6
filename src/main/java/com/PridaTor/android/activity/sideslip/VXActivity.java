/*
 * Shows a screen whose header takes the saved theme color and which closes when its inner layout
 * is tapped; onCreate must inflate the layout before findViews looks up both views.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.utils.ZHPrefsUtil;

public class VXActivity extends Activity {

	RelativeLayout cellVX;
	LinearLayout cellVXd;//子布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vx);
		findViews();
		// The stored value is a resource id passed to setBackgroundResource, with the green theme
		// color as the default.
		int mDefaultTextColor = ZHPrefsUtil.getInstance().getInt("DefaultTextColor",R.color.theme_color_green);
		cellVX.setBackgroundResource(mDefaultTextColor);
		cellVXd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VXActivity.this.finish();
			}
		});
	}


	public void findViews(){
		cellVX = (RelativeLayout) findViewById(R.id.cellVX);
		cellVXd= (LinearLayout) findViewById(R.id.cellVXd);
	}
}
