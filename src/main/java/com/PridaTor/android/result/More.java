package com.PridaTor.android.result;

/**
 * One row of a settings list: name, content text and icon.
 */
public class More {

	private String name;

	private String content;

	// 图标资源id
	private int resid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A drawable resource id; it reads 0 when never set, and 0 is never a valid resource id.
	 */
	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

}
