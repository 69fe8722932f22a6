/*
 * Shows the second side-slip layout, whose help and about rows open HelpActivity and AboutActivity
 * respectively.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.PridaTor.android.R;
import com.PridaTor.android.activity.AboutActivity;

public class SideslipTwoActivity extends Activity {
	private RelativeLayout help_Layout, about_Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sideslip_two);

		help_Layout = (RelativeLayout) findViewById(R.id.gate_left_slide_helps);
		about_Layout = (RelativeLayout) findViewById(R.id.gate_left_slide_abouts);

		// Each row opens its screen with an explicit intent and does not finish this one, so back
		// returns here.
		help_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SideslipTwoActivity.this,
						com.PridaTor.android.activity.HelpActivity.class);
				startActivity(intent);

			}
		});
		about_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SideslipTwoActivity.this, AboutActivity.class);
				startActivity(intent);

			}
		});
	}
}
