/*
 * Splash screen that waits 500 ms on its own thread, runs StartScanTask.scan, and posts the
 * returned code to mHandler. go then runs on the UI thread and opens the next screen for a known
 * code, finishing the splash.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.task.StartScanTask;

public class StartActivity extends ZHActivity {
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			go(msg.what);
		}
	};

	/**
	 * Set in onDestroy, so a scan result that arrives after the activity is gone is dropped by go.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	private void start() {
		new ThreadStart().start();
	}
	
	private class ThreadStart extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The scan runs off the main thread, and its return code becomes msg.what unchanged.
			int go = StartScanTask.scan(getApplicationContext());
			Message msg = mHandler.obtainMessage();
			msg.what = go;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 102 opens setup and 103 opens the main screen. Any other code does nothing, so the splash
	 * stays open. A splash that was left or recreated during the scan opens nothing.
	 */
	private void go(int what) {
		if (destroyed || isFinishing()) {
			return;
		}
		switch (what) {
		case Settings.MSGWHAT_SETUP_INIT:
			startActivity(InitSetupActivity.class);
			break;
		case Settings.MSGWHAT_SCAN_SUCCESS:
			startActivity(SideslipOneActivity.class);
			break;
		}
	}
	
	/**
	 * Finishes right after starting the target, so Back from the next screen does not return to
	 * the splash.
	 */
	private void startActivity(Class<?> c) {
		Intent intent = new Intent(StartActivity.this, c);
		startActivity(intent);
		finish();
	}
	
}
