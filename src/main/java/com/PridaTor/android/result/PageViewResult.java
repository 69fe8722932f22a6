/*
 * Describes one page of a remote: its background image, size (w, h), position (x, y) and the list
 * of keys on that page. Serializable together with its KeyResult items.
 */
package com.PridaTor.android.result;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: one page (view group) of a remote with its own keys, held inside RemoteResult.
 */
public class PageViewResult implements Serializable {

	// 背景图
	private String image;

	private int w;

	private int h;

	private float x;

	private float y;

	// 页内按键
	private List<KeyResult> vKeys;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	/**
	 * Returns the stored list itself, so changes made through it change this page; it is null
	 * until setvKeys runs.
	 */
	public List<KeyResult> getvKeys() {
		return vKeys;
	}

	public void setvKeys(List<KeyResult> vKeys) {
		this.vKeys = vKeys;
	}

}
