/*
 * Holds one gateway's firmware version, date, MAC, SSID, IP and a second SSID-like field as plain
 * strings. Only getters and setters are present, with no checks, so each field stays null until it
 * is set.
 */
package com.PridaTor.android.result;

/**
 * Gateway information.
 */
public class GatewayInfoResult {

	// 固件版本
	private String ver;

	// 日期
	private String date;

	private String mac;

	private String ssid;

	private String ip;

	private String mogossid;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMogossid() {
		return mogossid;
	}

	public void setMogossid(String mogossid) {
		this.mogossid = mogossid;
	}

}
