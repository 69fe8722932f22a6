/*
 * A plain stand-in of the WeChat share SDK (com.tencent.mm.sdk.openapi), written for this project: WeChat is an
 * outside share service, so nothing is sent; WXAPIFactory.lastReq keeps the last request for a test to read.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
