/*
 * Offers three share targets and a dismiss area. Taps pass through onClick to a WeChat session
 * share (scene 0), a WeChat timeline share (scene 1), a Weibo share, or closing the sheet with a
 * slide animation. onCreate creates and registers both SDK clients in static fields that the share
 * methods use, so it must complete first; setup errors are only logged. Weibo results come back as
 * an intent, handled in onNewIntent or after recreation in onCreate, and are passed to onResponse,
 * which shows a toast for each result code.
 */
package com.PridaTor.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PridaTor.android.R;
import com.PridaTor.android.ZHActivity;
import com.PridaTor.android.log.Logger;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享
 * 
 */
public class ShareActivity extends ZHActivity implements View.OnClickListener, IWeiboHandler.Response {

	private static String TAG = ShareActivity.class.getSimpleName();

	private static final String SHARE_URL = "http://www.share-site.example";
	// APP_ID 替换为你的微信开放平台申请到的app
	private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
	// APP_ID 替换为你的微博开放平台申请到的app
	private static final String WEIBO_APP_ID = "WEIBO_APP_ID_PLACEHOLDER";

	private RelativeLayout shareBackLayout, share_01, share_02, share_03;
	/**
	 * Both SDK clients are static, so they are shared by every instance and replaced on each
	 * onCreate.
	 */
	private static IWXAPI wxApi;
	private static IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		findViewById();

		try {
			// The WeChat client is registered with the app id before any sendReq call goes through
			// it.
			wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
			wxApi.registerApp(WX_APP_ID);

			// 创建微博 SDK 接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_ID);
			mWeiboShareAPI.registerApp(); // 注册到微博客户端

			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this); // 当 Activity
																		// 被重新初始化时（该
																		// Activity
																		// 处于后台时，可能会由于内存不足被杀掉了），需要调用该接口才能被收到微博客户端发送过来的结果
			}
		} catch (Exception e) {

			// Any setup exception is only logged, so one or both SDK fields may stay unset for the
			// rest of this screen.
			Logger.e(TAG, "Error while is share!");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void findViewById() {

		shareBackLayout = (RelativeLayout) findViewById(R.id.share_background_layout);
		share_01 = (RelativeLayout) findViewById(R.id.share_layout_1);
		share_02 = (RelativeLayout) findViewById(R.id.share_layout_2);
		share_03 = (RelativeLayout) findViewById(R.id.share_layout_3);
		share_01.setOnClickListener(this);
		share_02.setOnClickListener(this);
		share_03.setOnClickListener(this);
		shareBackLayout.setOnClickListener(this);
	}

	/**
	 * 微信分享
	 */
	public void wechatShare(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = SHARE_URL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Scene 0 gets a short title plus a description, while any other scene puts the long
		// description text into the title and sets no description.
		if (scene == 0) {
			msg.title = "蘑菇助手";
			msg.description = "可以代替遥控器控制家中所有电器，一键控制家中照明，帮助您随时随地掌握家中动态，让您重新定义生活智能";
		} else {
			msg.title = "可以代替遥控器控制家中所有电器，一键控制家中照明，帮助您随时随地掌握家中动态，让您重新定义生活智能";
		}
		// The thumbnail is decoded from the drawable again on every share.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags each request with a transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 0 maps to a chat session and any other value maps to the timeline, matching the two
		// WeChat buttons.
		req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 微博分享
	 */
	public void weiboShare() {

		// A text object and a webpage object are sent together in one multi-message request.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.mediaObject = getWebpageObj();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {

		TextObject textObject = new TextObject();
		textObject.text = "可以代替遥控器控制家中所有电器，一键控制家中照明，帮助您随时随地掌握家中动态，让您重新定义生活智能";
		return textObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {

		WebpageObject mediaObject = new WebpageObject();
		// A new GUID is generated for every share, so no two webpage objects share an identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "蘑菇助手";
		mediaObject.description = "可以代替遥控器控制家中所有电器，一键控制家中照明，帮助您随时随地掌握家中动态，让您重新定义生活智能";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = SHARE_URL;
		mediaObject.defaultText = "#蘑菇助手#";
		return mediaObject;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.share_layout_1:
			wechatShare(0);
			break;
		case R.id.share_layout_2:
			wechatShare(1);
			break;
		case R.id.share_layout_3:
			Logger.i(TAG, "weibo share is start!");
			weiboShare();
			break;
		// Tapping the background closes the sheet instead of sharing.
		case R.id.share_background_layout:
			finish();
			// Called right after finish() so the closing uses the bottom slide animations.
			overridePendingTransition(R.anim.bottom_help_enter, R.anim.bottom_help_exit);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

		// Codes 0, 1 and 2 map to success, cancel and failure, and the failure toast adds the SDK
		// error message; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0: // success
			Toast.makeText(getApplicationContext(), R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 1: // canceled
			Toast.makeText(getApplicationContext(), R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_SHORT).show();
			break;
		case 2: // failed
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: "
							+ baseResp.errMsg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
