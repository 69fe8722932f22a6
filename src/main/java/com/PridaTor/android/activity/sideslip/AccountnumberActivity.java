/*
 * An account screen that shows the user's display name and opens further screens from its rows.
 * onCreate binds the views through findViews, tints the header from the saved color preference,
 * fills in the name and wires the four click targets. The name and two views live in static fields
 * so updateMaterName can refresh an open screen from elsewhere, and onDestroy clears those statics
 * only while they still belong to this instance. The two screens started for a result both receive
 * the current name, and a changed name comes back through onActivityResult.
 */
package com.PridaTor.android.activity.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.Settings;
import com.PridaTor.android.activity.NameEditActivity;
import com.PridaTor.android.utils.ZHPrefsUtil;

public class AccountnumberActivity extends Activity {
	public RelativeLayout cell;
	public LinearLayout cells;
	public  RelativeLayout microblog;
	public static TextView textview;
	private static String masterNames;
	public static RelativeLayout sixs;
	public RelativeLayout VX;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountnumber);
		findViews();
		// The stored preference is used directly as a background resource id, and the green theme
		// color is the fallback when none was saved.
		int bg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		cell.setBackgroundResource(bg);
		// Must run after findViews(), since it writes into the static textview that findViews()
		// assigns.
		updateMaterName();
		cells.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountnumberActivity.this.finish();
			}
		});
		microblog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountnumberActivity.this,MicroblogActivity.class);
				startActivity(intent);
			}
		});
		sixs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountnumberActivity.this, NameEditActivity.class);
				intent.putExtra("UserName", masterNames);
				// Request code 0 is shared with the VX row; onActivityResult ignores the request
				// code, so both screens feed the same name update.
				startActivityForResult(intent, 0);
				
			}
		});
		VX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(AccountnumberActivity.this, VXActivity.class);
				intent.putExtra("UserName", masterNames);
				startActivityForResult(intent, 0);
			}
		});
		
	}

	public void findViews() {
		cell=(RelativeLayout) findViewById(R.id.cell);
		cells=(LinearLayout) findViewById(R.id.cells);
		textview = (TextView) findViewById(R.id.textviews);
		microblog=(RelativeLayout) findViewById(R.id.microblog);
		sixs=(RelativeLayout) findViewById(R.id.sixs);
		VX=(RelativeLayout) findViewById(R.id.VX);
	}
	/**
	 * Static so other screens can refresh the name; with no open account screen only the name is
	 * kept.
	 */
	public static void updateMaterName() {
		// Falls back from MasterName to ClientName to a fixed default, and blank, "(null)" and
		// "null" count as missing at each step; for example MasterName "null" with ClientName
		// "abc" gives "abc".
		masterNames = ZHPrefsUtil.getInstance().getString("MasterName", "");
		if (masterNames.trim().equals("") || masterNames.equals("(null)") || masterNames.equals("null")) {
			masterNames = ZHPrefsUtil.getInstance().getString("ClientName", "");
		}
		if (masterNames.trim().equals("") || masterNames.equals("(null)") || masterNames.equals("null")) {
			masterNames = "用户";
		}
		if (textview != null)
			textview.setText(masterNames);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views are dropped unless a newer account screen has taken them over.
		if (textview == findViewById(R.id.textviews)) {
			textview = null;
			sixs = null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the normal result code changes anything, and a normal result is expected to carry
		// an Intent, since data is read directly.
		if (resultCode == Settings.RESULTCODE_NORMAL) {
			String newname = data.getStringExtra("UserName");
			if (newname != null) {
				// Keeping masterNames current means the next launch of either edit screen passes
				// the new name.
				masterNames = newname;
				textview.setText(newname);
			}
		}
	}
}
