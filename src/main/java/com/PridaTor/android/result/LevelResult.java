/*
 * Describes one gateway client: id, name, access level, OS, last login time and master account
 * name. It can be written to a Parcel and rebuilt from one, so it can be passed between screens.
 * Reading and writing must use the same field order.
 */
package com.PridaTor.android.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One client of the gateway with its level; Parcelable so ClientManageActivity can hand it to
 * ClientManageSetActivity.
 */
public class LevelResult implements Parcelable {

	// 客户端id
	private String clientID;

	// 客户端名称
	private String clientName;

	// 0主控, 1家人, 2访客, 其他为黑名单
	private int limit;

	// 客户端系统
	private String clientOs;

	// 最后登录时间
	private String lastTime;

	// 主控帐号名
	private String mastername;

	public LevelResult() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two lines would shift
	 * every later field, so limit would read from the wrong slot.
	 */
	private LevelResult(Parcel in) {
		clientID = in.readString();
		clientName = in.readString();
		limit = in.readInt();
		clientOs = in.readString();
		lastTime = in.readString();
		mastername = in.readString();
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild instances, so it must stay public
	 * static final.
	 */
	public static final Parcelable.Creator<LevelResult> CREATOR = new Parcelable.Creator<LevelResult>() {

		@Override
		public LevelResult createFromParcel(Parcel in) {
			return new LevelResult(in);
		}

		@Override
		public LevelResult[] newArray(int size) {
			return new LevelResult[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clientID);
		dest.writeString(clientName);
		// Written as an int between strings, so readInt in the constructor must be at the same
		// position.
		dest.writeInt(limit);
		dest.writeString(clientOs);
		dest.writeString(lastTime);
		dest.writeString(mastername);
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getClientOs() {
		return clientOs;
	}

	public void setClientOs(String clientOs) {
		this.clientOs = clientOs;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getMastername() {
		return mastername;
	}

	public void setMastername(String mastername) {
		this.mastername = mastername;
	}

}
