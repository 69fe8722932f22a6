/*
 * Shows a fixed help layout and finishes itself when the jojo layout is tapped, returning to the
 * screen that started it.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.PridaTor.android.R;

public class WIFIHELPActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifihelp);
		LinearLayout jojo=(LinearLayout) findViewById(R.id.jojo);
		jojo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WIFIHELPActivity.this.finish();
			}
		});
		
	}

}
