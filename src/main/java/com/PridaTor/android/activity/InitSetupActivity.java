/*
 * Fetches the list of Wi-Fi networks the box has scanned and shows it, with a spinner while
 * loading and an error image when the request fails or returns nothing. openWiFiListPool shows the
 * spinner, then runs the request and JSON parsing on a pool thread. It posts the parsed list, or
 * null, to mHandler, whose handleMessage passes it to showWiFiList on the UI thread. The spinner's
 * visibility also serves as the "request in flight" flag that the refresh button checks. The
 * "extra" intent string picks the target address and is passed on unchanged to the password
 * screen.
 */
package com.PridaTor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.activity.sideslip.NetWorkActivity;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.WiFiResult;
import com.PridaTor.android.task.WiFiListTask;
import com.PridaTor.android.thread.ThreadPool;
import com.PridaTor.android.utils.ListHeightUtil;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.util.List;

/**
 * Initial setup: lists the Wi-Fi networks the box sees (cg_get_wifilist on port 2009); choosing one opens
 * NetWorkActivity to enter its password.
 */
public class InitSetupActivity extends ZHActivity {

	public static String TAG = InitSetupActivity.class.getSimpleName();
	private ListView mListView;
	private ProgressBar mBar;
	private ImageView mError;

	/**
	 * Gets one message per openWiFiListPool run; msg.obj is the parsed list, or null when the
	 * request threw, returned nothing or could not be parsed.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showWiFiList((List<WiFiResult>) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initsetup_activity);

		mListView = (ListView) findViewById(R.id.initsetup_listview);
		mBar = (ProgressBar) findViewById(R.id.initsetup_bar);
		mError = (ImageView) findViewById(R.id.initsetup_iv_error);
		// The stored int is used directly as a background resource id; the green theme colour is
		// the fallback when none is saved.
		int titleBg = ZHPrefsUtil.getInstance().getInt("DefaultTextColor", R.color.theme_color_green);
		findViewById(R.id.initsetup_layout_title_background).setBackgroundResource(titleBg);

		findViewById(R.id.initsetup_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.initsetup_btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// one request at a time: WiFiListTask shares a single socket
				if (mBar.getVisibility() != View.VISIBLE) {
					openWiFiListPool();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's WiFiResult; only its name goes to the next screen, together
				// with the address string this screen was opened with.
				WiFiResult wifi = (WiFiResult) parent.getItemAtPosition(position);
				Intent intent = new Intent(InitSetupActivity.this, NetWorkActivity.class);
				intent.putExtra("wifiname", wifi.getWifiname());
				intent.putExtra("extra", getIntent().getStringExtra("extra"));
				startActivity(intent);
			}
		});
		// Loads the list once as the screen opens; after that, only the refresh button starts a
		// load.
		openWiFiListPool();
	}

	/**
	 * 获取盒子扫描到的WiFi列表
	 */
	private void openWiFiListPool() {
		// Turns the spinner on before the request; showWiFiList turns it off again, which lets the
		// refresh button work again.
		mBar.setVisibility(View.VISIBLE);
		mError.setVisibility(View.GONE);
		// The address is worked out here on the UI thread, so the worker only uses the captured
		// string.
		final String ip = initWiFiIP(this);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				List<WiFiResult> list = null;
				try {
					String result = WiFiListTask.doListRequest(InitSetupActivity.this, ip);
					// cg_do_wifi goes to port 2011 on a socket of its own
					WiFiListTask.close();
					// A null or empty reply leaves list null, which showWiFiList handles the same
					// way as a failure.
					if (result != null && !result.equals("")) {
						list = JsonAllResult.jsonWiFi(result);
					}
				} catch (Exception e) {
					Logger.e(TAG, "Error while get wifi list", e);
				}
				// Sent on every path, including after an exception, so the spinner is always
				// cleared.
				Message msg = mHandler.obtainMessage();
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showWiFiList(List<WiFiResult> list) {
		mBar.setVisibility(View.GONE);
		// A null list and an empty list both hide the list and show the error image, for example
		// when the box saw no networks.
		if (list == null || list.size() == 0) {
			mListView.setVisibility(View.GONE);
			mError.setVisibility(View.VISIBLE);
			return;
		}
		mError.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		WiFiAdapter adapter = new WiFiAdapter(this, list);
		mListView.setAdapter(adapter);
		ListHeightUtil.setListViewHeight(mListView, adapter);
	}

	/**
	 * The "extra" address when given, else the phone's subnet with .254 (as RelayActivity does).
	 */
	private String initWiFiIP(Context ctx) {
		// A non-empty "extra" is used as the address without any check.
		String extra = getIntent().getStringExtra("extra");
		if (extra != null && !extra.equals("")) {
			return extra;
		}
		try {
			// An address a.b.c.d becomes a.b.c.254. Any failure, such as fewer than three
			// dot-separated parts, is logged and returns an empty string, which is then used as
			// the address.
			String nips[] = ZHAppUtil.getNetWorkIP(ctx).split("\\.");
			return nips[0] + "." + nips[1] + "." + nips[2] + ".254";
		} catch (Exception e) {
			Logger.e(TAG, "Error while init wifi ip", e);
			return "";
		}
	}

	private class WiFiAdapter extends ArrayAdapter<WiFiResult> {

		public WiFiAdapter(Context context, List<WiFiResult> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered, otherwise inflates a new one; every field
			// is set below, so a reused row shows no data from its old item.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selectwifi_list_item, null);
			}
			WiFiResult wifi = getItem(position);
			String encryption = wifi.getEncryption();
			// Null, empty or "NONE" in any letter case counts as open: the row then shows the
			// fixed open label instead of the encryption name and hides the lock.
			boolean isOpen = encryption == null || encryption.equals("") || encryption.equalsIgnoreCase("NONE");
			((TextView) view.findViewById(R.id.select_scan_ssid)).setText(wifi.getWifiname());
			((TextView) view.findViewById(R.id.select_scan_protect)).setText(isOpen ? "无加密" : encryption);
			view.findViewById(R.id.select_lock_pwd).setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
			// signal is taken as a percentage
			int level = wifi.getWifilevel();
			int icon;
			// Buckets: 0 or below gives the empty icon, 1–24, 25–49 and 50–74 give the three
			// middle icons, and 75 and up gives the full one. For example, 60 lands in the third
			// bucket.
			if (level <= 0) {
				icon = R.drawable.ic_wifi_empty;
			} else if (level < 25) {
				icon = R.drawable.ic_wifi_0;
			} else if (level < 50) {
				icon = R.drawable.ic_wifi_1;
			} else if (level < 75) {
				icon = R.drawable.ic_wifi_2;
			} else {
				icon = R.drawable.ic_wifi_full;
			}
			((ImageView) view.findViewById(R.id.select_wifi_level)).setImageResource(icon);
			return view;
		}
	}

}
