package com.PridaTor.android.result;

/**
 * One UDP scan reply: the sender address and the raw reply text.
 */
public class ScanResult {

	// 发送方ip
	private String ip;

	// 原始回复
	private String data;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * The reply text as received; this class does no parsing.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
