package com.PridaTor.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.PridaTor.android.log.Logger;

import java.util.UUID;

/**
 * Device, app and network facts sent with requests or used to size the screens.
 */
public class ZHAppUtil {

	public static String TAG = ZHAppUtil.class.getSimpleName();

	// 无ANDROID_ID时生成的设备id
	private static final String SHARED_DEVICE_UUID = "DeviceUUID";

	/**
	 * The clientid of every request: ANDROID_ID, or when the device has none a random UUID made
	 * once and kept in the preferences, so it stays the same.
	 */
	public static synchronized String getDeviceID(Context ctx) {
		String id = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null or empty on some devices.
		if (id == null || id.length() == 0) {
			// Requires ZHPrefsUtil.init to have run. An unset key reads as "", so the length test
			// alone detects it.
			id = ZHPrefsUtil.getInstance().getString(SHARED_DEVICE_UUID);
			if (id.length() == 0) {
				id = UUID.randomUUID().toString();
				ZHPrefsUtil.getInstance().putString(SHARED_DEVICE_UUID, id);
			}
		}
		return id;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * versionName of the installed app, "" if it cannot be read.
	 */
	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "getAppVersion", e);
			return "";
		}
	}

	/**
	 * Wi-Fi MAC address.
	 */
	public static String getMacAddress(Context ctx) {
		// From Android 6 the platform returns a fixed placeholder address here instead of the real
		// one.
		return getWifiManager(ctx).getConnectionInfo().getMacAddress();
	}

	/**
	 * Dotted IPv4 address of the Wi-Fi interface (from the DHCP info when the connection has none).
	 */
	public static String getNetWorkIP(Context ctx) {
		WifiManager wm = getWifiManager(ctx);
		int ip = wm.getConnectionInfo().getIpAddress();
		DhcpInfo dhcp = wm.getDhcpInfo();
		// getIpAddress is 0 while the connection has no address.
		if (ip == 0 && dhcp != null) {
			ip = dhcp.ipAddress;
		}
		return intToIp(ip);
	}

	/**
	 * Broadcast address of the Wi-Fi subnet, (ip & netmask) | ~netmask; "255.255.255.255" without
	 * DHCP info.
	 */
	public static String getBroadIP(Context ctx) {
		DhcpInfo dhcp = getWifiManager(ctx).getDhcpInfo();
		if (dhcp == null) {
			return "255.255.255.255";
		}
		return intToIp((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);
	}

	public static int getDeviceWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * False on tablets (screen size large or above).
	 */
	public static boolean isPhone(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Size values rise from small to xlarge. UNDEFINED is 0 and so counts as a phone.
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	private static WifiManager getWifiManager(Context ctx) {
		return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	// Android keeps IPv4 addresses as little-endian ints
	private static String intToIp(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
