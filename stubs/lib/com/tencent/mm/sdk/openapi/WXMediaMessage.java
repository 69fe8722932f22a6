/*
 * A plain stand-in of the WeChat share SDK (com.tencent.mm.sdk.openapi), written for this project: WeChat is an
 * outside share service, so nothing is sent; WXAPIFactory.lastReq keeps the last request for a test to read.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		thumbImage = thumb;
	}
}
