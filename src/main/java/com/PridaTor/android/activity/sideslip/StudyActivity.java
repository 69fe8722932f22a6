/*
 * Shows the study layout and binds its progress bar, two buttons and two text views to fields; no
 * listeners are attached, so the views only show what the layout defines.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PridaTor.android.R;

public class StudyActivity extends Activity {
	ProgressBar pooground;
	Button cancel,relearn;
	TextView cancel_text,relearn_textview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);

		findViewById();

	}

	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById; it must run
	 * after setContentView.
	 */
	public void findViewById() {
		pooground = (ProgressBar) findViewById(R.id.progressBar1_dd);
		cancel = (Button) findViewById(R.id.cancel);
		relearn = (Button) findViewById(R.id.relearn_study); 
		cancel_text = (TextView) findViewById(R.id.cancel_textview);
		relearn_textview = (TextView) findViewById(R.id.relearn_textview);
	}

}
