package com.PridaTor.android.result;

import java.io.Serializable;

/**
 * Serializable so a single switch or the whole list can travel in an Intent extra.
 */
public class SwitchResult implements Serializable {

	// 设备id
	private int deviceid;

	// 端口
	private int port;

	// 设备类型 lamp/outlet
	private String devicetype;

	// 端口名称
	private String name;

	// 图标名称
	private String icon;

	// 开关状态, 1为开
	private int isSwitch;

	// 在线状态, 1为离线
	private int status;

	/**
	 * Every field is a primitive or a String, so the object serializes as it is. Unset ints read
	 * 0, which is neither on nor offline.
	 */
	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(int isSwitch) {
		this.isSwitch = isSwitch;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
