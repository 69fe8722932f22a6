/*
 * Serializable holder for one remote control: when its data was fetched, a scene id, its own id,
 * name and icon, a type string, its key list, its page-view list and a learned-key string.
 */
package com.PridaTor.android.result;

import java.io.Serializable;
import java.util.List;

public class RemoteResult implements Serializable{

	// 获取最新数据时时间
	private String time;

	private int modeid;

	// 遥控器id
	private int remoteid;
	// 遥控器名称
	private String remotename;
	// 遥控器图标
	private String remoteicon;

	private String infType;

	/**
	 * The setters store the given lists by reference, so later changes made by the caller show
	 * through here.
	 */
	private List<KeyResult> rKeys;

	/**
	 * Java serialization of this object succeeds only if the list and every element in it are
	 * serializable too.
	 */
	private List<PageViewResult> pViews;

	private String learnedkey;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getModeid() {
		return modeid;
	}

	public void setModeid(int modeid) {
		this.modeid = modeid;
	}

	public int getRemoteid() {
		return remoteid;
	}

	public void setRemoteid(int remoteid) {
		this.remoteid = remoteid;
	}

	public String getRemotename() {
		return remotename;
	}

	public void setRemotename(String remotename) {
		this.remotename = remotename;
	}

	public String getRemoteicon() {
		return remoteicon;
	}

	public void setRemoteicon(String remoteicon) {
		this.remoteicon = remoteicon;
	}

	public String getInfType() {
		return infType;
	}

	public void setInfType(String infType) {
		this.infType = infType;
	}

	/**
	 * The accessor names keep the field's spelling (rKeys gives getrKeys), matching bean naming
	 * for a property whose second letter is uppercase.
	 */
	public List<KeyResult> getrKeys() {
		return rKeys;
	}

	public void setrKeys(List<KeyResult> rKeys) {
		this.rKeys = rKeys;
	}

	public List<PageViewResult> getpViews() {
		return pViews;
	}

	public void setpViews(List<PageViewResult> pViews) {
		this.pViews = pViews;
	}

	public String getLearnedkey() {
		return learnedkey;
	}

	public void setLearnedkey(String learnedkey) {
		this.learnedkey = learnedkey;
	}

}
