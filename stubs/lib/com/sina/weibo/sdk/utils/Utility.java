/*
 * A plain stand-in of the Weibo share SDK (com.sina.weibo.sdk), written for this project: Weibo is an outside
 * share service, so nothing is sent; sendRequest keeps the request in WeiboShareSDK.lastRequest and answers the
 * activity, through handleWeiboResponse, with success when the request's message has text or a web page and
 * with failure otherwise.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	/** 唯一标识 */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
