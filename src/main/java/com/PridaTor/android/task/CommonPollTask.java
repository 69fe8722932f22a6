/*
 * Sends a request over the shared SocketService connection, then polls ServerDataUtil.receiveMsg
 * every 100 ms until a reply with the matching action arrives or the timeout passes. A request
 * longer than 1000 characters goes out in chunks framed with "<", "$" and ">" markers, sent 100 ms
 * apart. receiveMsg is cleared before sending and again after a match, and the static TIMEOUT is
 * overwritten by each call, so concurrent callers share both.
 */
package com.PridaTor.android.task;

import android.content.Context;

import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.utils.ServerDataUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * 轮询获取结果
 */

public class CommonPollTask {

	public static String TAG = CommonPollTask.class.getSimpleName();

	public static final int INTERVAL = 100;

	public static int TIMEOUT = 10000;

	public static String doAsynRequest(Context ctx, String request,
			String action, boolean iscache, int intTimeOut) {

		// The caller's timeout replaces the static value for every later poll as well.
		TIMEOUT = intTimeOut;
		ServerDataUtil.receiveMsg = null;
		// 请求按每段1000字符分段发送
		float sendNums = request.length() / 1000f;
		// Example: 2500 characters gives 2.5, rounded up to 3 chunks: "<" plus 0..1000 plus "$",
		// then "$" plus 1000..2000 plus "$", then "$" plus 2000..2500 plus ">\n". An empty request
		// gives 0, so nothing is sent and the poll runs until it times out.
		int sn = (int) Math.ceil(sendNums);
		for (int i = 0; i < sn; i++) {
			// A request of at most 1000 characters is sent whole, without markers.
			if (sn == 1) {
				SocketService.getInstance(ctx).sendMessage(
						request + "\n");
			} else {
				if (i == 0) {
					SocketService.getInstance(ctx)
							.sendMessage(
									"<"
											+ request.substring(i * 1000,
													(i + 1) * 1000) + "$");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (i == (sn - 1)) {
					SocketService.getInstance(ctx)
							.sendMessage(
									"$"
											+ request.substring((sn - 1) * 1000,
													request.length()) + ">\n");

				} else {
					SocketService.getInstance(ctx)
							.sendMessage(
									"$"
											+ request.substring(i * 1000,
													(i + 1) * 1000) + "$");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		boolean isPoll = true;
		String pollResult = "";
		String head = "";
		long cTime = System.currentTimeMillis();
		while (isPoll) {
			pollResult = ServerDataUtil.receiveMsg;
			if (pollResult != null) {
				head = JsonAllResult.jsonAction(pollResult);
				// A reply with another action is left in place and ignored, and polling goes on
				// until it is overwritten or time runs out.
				if (head != null && head.equals(action)) {
					// The request text itself is the cache key.
					if (iscache) {
						ZHPrefsUtil.getInstance().putString(request,
								pollResult);
					}
					ServerDataUtil.receiveMsg = null;
					return pollResult;
				}
			}
			long nTime = System.currentTimeMillis();
			// On timeout the result is an empty string, never null.
			if (nTime - cTime > TIMEOUT) {
				nTime = System.currentTimeMillis();
				Logger.e(TAG, "poll receive is timeout");
				return "";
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
