/*
 * Sends a request unchanged, with no chunking and no added newline, then polls
 * ServerDataUtil.push_switch every 100 ms for up to 4 seconds. Any non-null value counts as the
 * reply and its content is not checked. The reply is optionally cached under the request text,
 * cleared and returned. A timeout returns an empty string.
 */
package com.PridaTor.android.task;

import android.content.Context;

import com.PridaTor.android.log.Logger;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * 推送等待轮询获取结果
 */
public class PushWaitPollTask {

	public static String TAG = PushWaitPollTask.class.getSimpleName();

	private static final int INTERVAL = 100;

	private static final int TIMEOUT = 4000;

	public static String doAsynRequest(Context ctx, String request, boolean iscache){

		// Clearing first keeps a value left by an earlier push from being taken as this reply.
		ServerDataUtil.push_switch = null;
		SocketService.getInstance(ctx).sendMessage(request);

		boolean isPoll = true;
		String pollResult = "";
		long cTime = System.currentTimeMillis();
		while(isPoll){
			pollResult = ServerDataUtil.push_switch;
			if(pollResult != null){
				if(iscache){
					ZHPrefsUtil.getInstance().putString(request, pollResult);
				}
				ServerDataUtil.push_switch = null;
				return pollResult;
			}else{
				long nTime = System.currentTimeMillis();
				if((nTime - cTime) > TIMEOUT){
					nTime = System.currentTimeMillis();
					Logger.e(TAG, "poll receive is timeout");
					return "";
				}
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return "";
	}
}
