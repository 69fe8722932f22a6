/*
 * A plain stand-in of the WeChat share SDK (com.tencent.mm.sdk.openapi), written for this project: WeChat is an
 * outside share service, so nothing is sent; WXAPIFactory.lastReq keeps the last request for a test to read.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** 最后一次 sendReq 收到的请求 */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
