/*
 * Describes one switch log entry: time, master and client account names, how the switch was
 * operated (host) and the resulting switch state. Plain getters and setters; ints start at 0 and
 * strings at null.
 */
package com.PridaTor.android.result;

/**
 * One switch log entry.
 */
public class LogResult {

	// 时间
	private String time;

	// 主控帐号名
	private String mastername;

	// 子帐号名
	private String clientname;

	// 0设备手动, 1家庭网络, 2远程
	private int host;

	// 开关状态
	private int isSwitch;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMastername() {
		return mastername;
	}

	public void setMastername(String mastername) {
		this.mastername = mastername;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public int getHost() {
		return host;
	}

	public void setHost(int host) {
		this.host = host;
	}

	/**
	 * isSwitch is a raw int; this class does not limit it to 0 or 1.
	 */
	public int getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(int isSwitch) {
		this.isSwitch = isSwitch;
	}

}
