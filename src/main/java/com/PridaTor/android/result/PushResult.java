/*
 * Carries one pushed change: device id, port, switch state, online status and a text content.
 * Plain getters and setters; ints start at 0.
 */
package com.PridaTor.android.result;

/**
 * A pushed switch or device status change.
 */
public class PushResult {

	// 设备id
	private int deviceid;

	// 端口
	private int port;

	// 开关状态
	private int isSwitch;

	// 1为离线
	private int status;

	// 推送内容
	private String content;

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

	public int getIsSwitch() {
		return isSwitch;
	}

	public void setIsSwitch(int isSwitch) {
		this.isSwitch = isSwitch;
	}

	/**
	 * status is separate from isSwitch; a device reported offline can still carry a switch value.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
