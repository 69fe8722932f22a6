/*
 * A plain stand-in of the WeChat share SDK (com.tencent.mm.sdk.openapi), written for this project: WeChat is an
 * outside share service, so nothing is sent; WXAPIFactory.lastReq keeps the last request for a test to read.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		/** 发给好友 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
