/*
 * Shows a static help page that closes itself when its help_two container is tapped. The tap
 * finishes the activity, so the page works as a dismissable screen and keeps no state.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.PridaTor.android.R;

public class HelptwoActivity extends Activity {
	public LinearLayout help_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helptwo);
		help_two = (LinearLayout) findViewById(R.id.help_two);
		help_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelptwoActivity.this.finish();
			}
		});
	}

}
