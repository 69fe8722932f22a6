/*
 * A plain stand-in of the Weibo share SDK (com.sina.weibo.sdk), written for this project: Weibo is an outside
 * share service, so nothing is sent; sendRequest keeps the request in WeiboShareSDK.lastRequest and answers the
 * activity with a success response, delivered through handleWeiboResponse.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
				lastRequest = request;
				// 分享成功：把回复送回发起的 activity（onNewIntent）
				Intent intent = new Intent(activity, activity.getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.putExtra(EXTRA_ERR_MSG, "");
				activity.startActivity(intent);
				return true;
			}
		};
	}
}
