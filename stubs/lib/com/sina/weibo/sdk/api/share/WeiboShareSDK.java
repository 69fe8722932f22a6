/*
 * A plain stand-in of the Weibo share SDK (com.sina.weibo.sdk), written for this project: Weibo is an outside
 * share service, so nothing is sent; sendRequest keeps the request in WeiboShareSDK.lastRequest and answers the
 * activity, through handleWeiboResponse, with success when the request's message has text or a web page and
 * with failure otherwise.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {

	/** 回复的 extra：错误码和错误信息 */
	private static final String EXTRA_ERR_CODE = "weibo_response_errcode";
	private static final String EXTRA_ERR_MSG = "weibo_response_errmsg";

	/** 最后一次 sendRequest 收到的请求 */
	public static BaseRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				// Nothing reaches a Weibo client. The answer always comes from restarting this
				// activity, and true is returned even when nothing is sendable.
				lastRequest = request;
				WeiboMultiMessage message = request instanceof SendMultiMessageToWeiboRequest
						? ((SendMultiMessageToWeiboRequest) request).multiMessage : null;
				boolean sendable = message != null
						&& (message.textObject != null && !TextUtils.isEmpty(message.textObject.text)
						|| message.mediaObject != null && !TextUtils.isEmpty(message.mediaObject.actionUrl));
				// 把回复送回发起的 activity（onNewIntent）：0 成功，2 失败
				Intent intent = new Intent(activity, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(EXTRA_ERR_CODE, sendable ? 0 : 2);
				intent.putExtra(EXTRA_ERR_MSG, sendable ? "" : "no text or web page to share");
				activity.startActivity(intent);
				return true;
			}
		};
	}
}
