/*
 * Serializable holder for one scene: its name, the sockets and light ports it uses, the days and
 * time it runs, its id, a switch value and an attached remote. Values are only stored and
 * returned; nothing here parses or checks them.
 */
package com.PridaTor.android.result;

import java.io.Serializable;

public class ModeResult implements Serializable {

	// 场景名name
	private String modename;
	// 情景关联的无线插座
	private String devices;
	// 情景关联的灯光控制
	private String ports;
	// 执行的星期
	private String weekday;

	/**
	 * Run time is kept as raw text; its format is not checked here.
	 */
	private String runtime;
	// modeid为情景id
	private int modeid;

	/**
	 * Kept as an int, not a boolean, so any number the source sends is stored as is.
	 */
	private int isSwitch;

	/**
	 * Serializing a ModeResult also serializes this nested object, which works because
	 * RemoteResult declares Serializable.
	 */
	private RemoteResult remote;

	public String getModename() {
		return modename;
	}

	public void setModename(String modename) {
		this.modename = modename;
	}

	public String getDevices() {
		return devices;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public int getModeid() {
		return modeid;
	}

	public void setModeid(int modeid) {
		this.modeid = modeid;
	}

	public int getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(int isSwitch) {
		this.isSwitch = isSwitch;
	}

	public RemoteResult getRemote() {
		return remote;
	}

	public void setRemote(RemoteResult remote) {
		this.remote = remote;
	}

}
