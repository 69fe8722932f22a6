/*
 * Serializable holder for a version check: whether a newer version exists, its version number and
 * its description, each with a getter and setter.
 */
package com.PridaTor.android.result;

import java.io.Serializable;

public class UpdateResult implements Serializable {

	// 判断是否版本是新版本
	private boolean isUpdate;

	// 最新版本号
	private String vernum;
	// 最新版介绍
	private String verdata;

	public String getVerdata() {
		return verdata;
	}

	public void setVerdata(String verdata) {
		this.verdata = verdata;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getVernum() {
		return vernum;
	}

	public void setVernum(String vernum) {
		this.vernum = vernum;
	}

}
