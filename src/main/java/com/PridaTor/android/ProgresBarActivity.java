/*
 * Shows a waiting screen whose bar grows by one step every 900 ms after a one-second delay, then
 * opens SideslipOneActivity and closes itself. A Timer thread posts each step to the UI thread,
 * and the counter is only touched there. At 100 steps the timer is cancelled and againLogin starts
 * the next screen from a pool thread. The back key is swallowed, so the wait can't be skipped.
 */
package com.PridaTor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class ProgresBarActivity extends Activity {
	public RelativeLayout titleLayout;
	private Timer timer;
	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progres_bar);
		final NumberProgressBar npb=(NumberProgressBar) findViewById(R.id.dialog_initwait_probar);
		TextView title=(TextView) findViewById(R.id.dialog_initwait_tx_title);
		TextView content=(TextView) findViewById(R.id.dialog_initwait_tx_content);
		// The title background comes from the stored DefaultTextColor preference, with the green
		// theme color as the fallback, and it is used as a resource id.
		int TitleBg=ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);

		titleLayout = (RelativeLayout) findViewById(R.id.Upgrade_titleee);
		titleLayout.setBackgroundResource(TitleBg);

		content.setText(getResources().getString(R.string.Mogo_setup_initwait_tx_content));
		counter=0;
		EditText ed=(EditText) findViewById(R.id.editext);
		timer = new Timer();  
		// The 100th tick lands at 1000 + 99 × 900 = 90100 ms, so the hand-off comes about 90
		// seconds after creation.
		timer.schedule(new TimerTask() {  
	        @Override  
	        public void run() {  
	          runOnUiThread(new Runnable() {  
	            @Override  
	            public void run() {  
	              npb.incrementProgressBy(1);
				  counter++;
	              if (counter == 100)  
	              {  
	                timer.cancel();
					counter = 0;
	                ProgresBarActivity.this.againLogin();
	              }  
	            }  
	          });  
	        }  
	      }, 1000, 900);  


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops further ticks from posting UI updates after the activity is
		// destroyed.
		timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void againLogin(){
		//重新登陆
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Intent inten=new Intent(ProgresBarActivity.this,SideslipOneActivity.class);
				inten.putExtra("extra","true");
				inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ProgresBarActivity.this.startActivity(inten);
				ProgresBarActivity.this.finish();
			}
		});
	}
}
