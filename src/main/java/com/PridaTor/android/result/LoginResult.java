/*
 * Plain holder for what a login returns: user level, device and account names, the auto-connect
 * choice, an update flag and an MQTT status code, each with a getter and setter and no other
 * logic.
 */
package com.PridaTor.android.result;

public class LoginResult {

	private int clientLevel; // 用户等级

	private String gatewayName; // 设备名称

	private boolean isAutoConnect; // 用户是否开启了自动连接

	private int verflag; // 软件更新

	private String mastername; // 主控帐号名(昵称)

	private String clientname; // 子帐号名

	private int mqttstatus; // mqtt状态

	public int getClientLevel() {
		return clientLevel;
	}

	public void setClientLevel(int clientLevel) {
		this.clientLevel = clientLevel;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public boolean isAutoConnect() {
		return isAutoConnect;
	}

	/**
	 * The setter and getter drop the field's "is" prefix, so bean-style property naming sees this
	 * as "autoConnect".
	 */
	public void setAutoConnect(boolean isAutoConnect) {
		this.isAutoConnect = isAutoConnect;
	}

	public int getVerflag() {
		return verflag;
	}

	public void setVerflag(int verflag) {
		this.verflag = verflag;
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

	public int getMqttstatus() {
		return mqttstatus;
	}

	public void setMqttstatus(int mqttstatus) {
		this.mqttstatus = mqttstatus;
	}

}
