package com.PridaTor.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.PridaTor.android.Config;
import com.PridaTor.android.Settings;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.ScanResult;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.result.VersionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HelpUtil {

	public static String TAG = HelpUtil.class.getSimpleName();

	public static int dipToPx(Context ctx, int dip) {
		// Adding 0.5 makes the truncating cast round to nearest. Example: 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5, where plain truncation would give 4.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A new list with only the lamps and outlets of switchList.
	 */
	public static List<SwitchResult> getLampList(List<SwitchResult> switchList) {
		List<SwitchResult> lampList = new ArrayList<SwitchResult>();
		for (SwitchResult sr : switchList) {
			// The constant is on the left of equals, so a null devicetype just fails the test.
			if (Settings.DEVICE_TYPE_LAMP.equals(sr.getDevicetype())
					|| Settings.DEVICE_TYPE_OUTLET.equals(sr.getDevicetype())) {
				lampList.add(sr);
			}
		}
		return lampList;
	}

	/**
	 * Sets Config.localVersion (versionCode) and Config.serverVersion (the server's ver) and
	 * tells whether the server's is newer; a ver that is no number means no update.
	 */
	public static boolean hasNewVersion(Context ctx, VersionResult vResult) {
		try {
			Config.localVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			// A null or non-decimal ver throws NumberFormatException. In that case localVersion is
			// already updated but serverVersion keeps its previous value.
			Config.serverVersion = Integer.parseInt(vResult.getVer());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "hasNewVersion", e);
			return false;
		} catch (NumberFormatException e) {
			Logger.e(TAG, "hasNewVersion: bad ver " + vResult.getVer(), e);
			return false;
		}
		return Config.serverVersion > Config.localVersion;
	}

	/**
	 * Whether this is the setup Wi-Fi: true when the phone is on the gateway's setup network.
	 */
	public static boolean isFixedWiFi(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wm.getConnectionInfo().getSSID();
		// getSSID returns the name in double quotes when it is UTF-8, so the quotes are stripped
		// before comparing. A non-name result such as "<unknown ssid>" simply does not match.
		return ssid != null && ssid.replace("\"", "").equals(Settings.InitSet_Server_SSID);
	}

	/**
	 * A copy of scanList keeping only the first entry of each ip; scanList may still be growing
	 * on another thread.
	 */
	public static List<ScanResult> removeDuplicate(List<ScanResult> scanList) {
		List<ScanResult> result = new ArrayList<ScanResult>();
		Set<String> ips = new HashSet<String>();
		// Iterating a copy keeps later additions to scanList out of this loop.
		for (ScanResult scan : new ArrayList<ScanResult>(scanList)) {
			// Set.add is false for an ip seen before, so the first entry wins and the order is
			// kept. All null ips count as one.
			if (ips.add(scan.getIp())) {
				result.add(scan);
			}
		}
		return result;
	}
}
