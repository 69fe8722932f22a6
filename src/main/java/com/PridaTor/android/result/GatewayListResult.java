/*
 * Describes one gateway: its MAC, name, IP, the status from a scan reply, a raw flag, whether it
 * is on the local network, and a separate status int. These are plain fields with getters and
 * setters and no checks; strings start as null, ints as 0 and local as false.
 */
package com.PridaTor.android.result;

/**
 * One gateway, found by UDP scan (local) or read from the database.
 */
public class GatewayListResult {

	// 网关mac
	private String gatewayID;

	// 网关名称
	private String gatewayName;

	// 扫描回复中的status
	private int gatewayStatus;

	// rawdev/wifidown 需初始化
	private String rawflag;

	// 网关ip
	private String gatewayIP;

	// 是否局域网内
	private boolean local;

	// 1为盒子断开
	private int status;

	public String getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(String gatewayID) {
		this.gatewayID = gatewayID;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	/**
	 * gatewayStatus and status are separate ints; setting one does not change the other.
	 */
	public int getGatewayStatus() {
		return gatewayStatus;
	}

	public void setGatewayStatus(int gatewayStatus) {
		this.gatewayStatus = gatewayStatus;
	}

	public String getRawflag() {
		return rawflag;
	}

	public void setRawflag(String rawflag) {
		this.rawflag = rawflag;
	}

	public String getGatewayIP() {
		return gatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
