/*
 * A plain stand-in of the Weibo share SDK (com.sina.weibo.sdk), written for this project: Weibo is an outside
 * share service, so nothing is sent; sendRequest keeps the request in WeiboShareSDK.lastRequest and answers the
 * activity, through handleWeiboResponse, with success when the request's message has text or a web page and
 * with failure otherwise.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	/** intent 带有回复时交给 handler，返回 true */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean sendRequest(Activity activity, BaseRequest request);
}
