/*
 * Holds an app version: version string, download address and release notes, each null until set.
 */
package com.PridaTor.android.result;

/**
 * App version info from android.json.
 */
public class VersionResult {

	// 版本号
	private String ver;

	// 下载地址
	private String url;

	// 更新说明
	private String verinfo;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVerinfo() {
		return verinfo;
	}

	public void setVerinfo(String verinfo) {
		this.verinfo = verinfo;
	}

}
