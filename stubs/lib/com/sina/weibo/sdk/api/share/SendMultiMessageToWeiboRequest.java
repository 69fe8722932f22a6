/*
 * A plain stand-in of the Weibo share SDK (com.sina.weibo.sdk), written for this project: Weibo is an outside
 * share service, so nothing is sent; sendRequest keeps the request in WeiboShareSDK.lastRequest and answers the
 * activity, through handleWeiboResponse, with success when the request's message has text or a web page and
 * with failure otherwise.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
