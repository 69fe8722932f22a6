/*
 * Deletes a mode on a pool thread and reports the outcome to a ModeFragment as a message. The
 * IsLocal preference picks the transport: a request to a gateway URL through CommonPollTask, or a
 * post through HttpAccessTo. The JSON status then chooses message 903, the no-permission message,
 * or 904.
 */
package com.PridaTor.android.utils;

import android.content.Context;

import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.fragment.ModeFragment;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;

public class ModeUtil {

	public static String TAG = ModeUtil.class.getSimpleName();

	/**
	 * 异步删除模式
	 * 
	 * @param ctx
	 *            context
	 */
	public static void openDeleteModePool(final Context ctx, final int modeid, final String remoteid, final ModeFragment modeFragment) {

		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				// IsLocal defaults to false, so without the preference the post path is used.
				boolean isLocal = ZHPrefsUtil.getInstance().getBoolean("IsLocal", false);
				String deleteResult = "";

				if (isLocal) {
					String url = Values.deleteMode_Url(ctx, modeid + "", remoteid);
					deleteResult = CommonPollTask.doAsynRequest(ctx, url, "cgs_do_delmode", false, Settings.TIMEOUT_NORMAL);
				} else {
					deleteResult = HttpAccessTo.post(HttpAccessTo.do_DelMode_Params(ctx, modeid + "", remoteid + ""));
				}

				// An empty reply skips JSON parsing and counts as failure (904). Status 0 sends
				// 903, status 12 sends the no-permission message, and any other status sends 904.
				if (!deleteResult.equals("")) {
					int status = JsonAllResult.jsonStatus(deleteResult);
					if (status == 0) {
						modeFragment.sendMsg(903, null);

					} else if (status == 12) {
						modeFragment.sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);
					} else {
						modeFragment.sendMsg(904, null);
					}

				} else {
					modeFragment.sendMsg(904, null);
				}
			}
		});
	}
}
