/*
 * Describes one infrared key by id, name, icon and an optional temperature, together with its size
 * (w, h) and position (x, y). Plain getters and setters only; being Serializable, it can be copied
 * whole along with its owner.
 */
package com.PridaTor.android.result;

import java.io.Serializable;

/**
 * Serializable: one infrared key, sent as an Intent extra and held inside RemoteResult.
 */
public class KeyResult implements Serializable {

	// 按键id
	private int keyId;

	// 按键名称
	private String keyName;

	// 按键图标
	private String keyIcon;

	// 空调温度, 可为null
	private String keyTemp;

	/**
	 * w and h are ints while x and y are floats; all four are 0 until set.
	 */
	private int w;

	private int h;

	private float x;

	private float y;

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyIcon() {
		return keyIcon;
	}

	public void setKeyIcon(String keyIcon) {
		this.keyIcon = keyIcon;
	}

	public String getKeyTemp() {
		return keyTemp;
	}

	public void setKeyTemp(String keyTemp) {
		this.keyTemp = keyTemp;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

}
