package com.PridaTor.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows only the activity_dialogwait layout and adds the dialogwait menu; it holds no state of its
 * own.
 */
public class DialogwaitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialogwait);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dialogwait, menu);
		// Returning true makes the inflated options menu visible.
		return true;
	}

}
