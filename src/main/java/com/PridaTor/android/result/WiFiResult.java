/*
 * Describes one Wi-Fi network: name, encryption type and signal level, with plain getters and
 * setters.
 */
package com.PridaTor.android.result;

/**
 * One Wi-Fi network the gateway sees.
 */
public class WiFiResult {

	// WiFi名称
	private String wifiname;

	// 加密方式
	private String encryption;

	// 信号强度
	private int wifilevel;

	public String getWifiname() {
		return wifiname;
	}

	public void setWifiname(String wifiname) {
		this.wifiname = wifiname;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public int getWifilevel() {
		return wifilevel;
	}

	public void setWifilevel(int wifilevel) {
		this.wifilevel = wifilevel;
	}

}
