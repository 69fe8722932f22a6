/*
 * Reassembles messages from the service, which arrive either whole as {...} or split into
 * fragments marked <...$, $...$ and $...>. It then splits batches of concatenated JSON objects and
 * routes each object by its action. The static head buffer carries fragments across calls, so the
 * pieces of one message must come in order: start, any middles, then end. The latest switch,
 * sensor and other messages are kept in static fields.
 */
package com.PridaTor.android.utils;

import com.PridaTor.android.activity.LampOneActivity;
import com.PridaTor.android.fragment.LampFragment;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.log.Logger;

/**
 * 处理服务返回的各类消息，并分发给当前存活的界面处理
 */
public class ServerDataUtil {

	public static String TAG = ServerDataUtil.class.getSimpleName();

	public static String push_switch = null;
	public static String push_sensor = null;
	public static String receiveMsg = null;
	/**
	 * Fragment buffer: a start fragment sets it, middle fragments extend it, and an end fragment
	 * reads it; it is not cleared afterwards.
	 */
	public static String head = "";
	private static String currAction;

	/**
	 * 处理接收的数据，分段数据（以<开头、$连接、>结尾）先拼接再处理
	 * @param result
	 */
	public static void dealServiceResult(String result) {
		try {
			if (result.startsWith("{") && result.endsWith("}")) {
				judgeAction(result);
			} else if (result.startsWith("<") && result.endsWith("$")) {
				// A new start fragment replaces the buffer, dropping any unfinished earlier
				// message.
				head = result;
			} else if (result.startsWith("$") && result.endsWith("$")) {
				head += result;
			} else if (result.startsWith("$") && result.endsWith(">")) {
				// Every <, > and $ in the joined text is removed: <{"a":$ followed by $1}> joins
				// to <{"a":$$1}> and becomes {"a":1}.
				String reptotal = (head + result).replace("<", "").replace(">", "").replaceAll("\\$", "");
				Logger.i(TAG,"reptotal: "+reptotal);
				judgeAction(reptotal);
			}else {
				// Any other shape, such as a single <...> frame, is stripped of the same markers
				// and dispatched directly.
				String reptotal = (result).replace("<", "").replace(">", "").replaceAll("\\$", "");
				judgeAction(reptotal);
			}
		} catch (Exception e) {
			Logger.e(TAG, "deal ServiceResult error:" + e);
		}
	}

	/**
	 * Each message split out of a batch is dispatched with its own action.
	 */
	public static void judgeAction(String message) {
		// For a batch, this whole-string action is overwritten by each part's own action below.
		currAction = JsonAllResult.jsonAction(message);
		if (hasMultMsg(message)) {
			try {
				// Splits concatenated objects like "{a}{b}{c}" into "{a}", "{b}", "{c}"; the separator
				// is a NUL, which JSON text never holds.
				String mLastMsg = message.replace("}{", "\0");
				String[] msgArray = mLastMsg.split("\0");
				Logger.i(TAG, "msgArray.length:" + msgArray.length);
				for (int i = 0; i < msgArray.length; i++) {
					// The split drops the braces at each seam, so they are put back: {a}{b}{c}
					// splits into "{a", "b" and "c}", which are rebuilt as {a}, {b} and {c} for
					// both the action lookup and the push.
					currAction = JsonAllResult.jsonAction((i == 0 ? "" : "{") + msgArray[i] + (i == msgArray.length - 1 ? "" : "}"));
					if (i == 0) {
						pushMessage(currAction, msgArray[i] + "}");
					} else if (i == msgArray.length - 1) {
						pushMessage(currAction, "{" + msgArray[i]);
					} else {
						pushMessage(currAction, "{" + msgArray[i] + "}");
					}
				}
				// If anything in the batch throws, the error is only logged and the remaining
				// objects are not pushed.
				return;
			} catch (Exception e) {
				Logger.e(TAG, "Error while on spilt mult msg!\n" + e);
			}
		} else {
			pushMessage(currAction, message);
		}
	}

	/**
	 * 判断消息中是否含有多条消息
	 * 
	 * @param message
	 * @return
	 */
	public static boolean hasMultMsg(String message) {
		return message.contains("}{");
	}

	/**
	 * 将消息发出，dealwithReceiveMessage处理
	 * @param action
	 *            消息类型
	 * @param message
	 *            json消息体
	 */
	public static void pushMessage(String action, String message) {
		if (action.equals("gsc_push_switch")) {// 开关状态
			push_switch = message;
			// The activity takes precedence; if neither screen is alive, the message is still kept
			// in push_switch.
			if (LampOneActivity.isAlive && LampOneActivity.instance != null) {
				LampOneActivity.instance.dealwithReceiveMessage(push_switch, true);
			} else if (LampFragment.isAlive && LampFragment.instance != null) {
				LampFragment.instance.dealwithReceiveMessage(push_switch, true);
			}
		} else if (action.equals("gsc_push_devstatus")) {// 设备状态变化
			// Device-status messages are not stored, so one that arrives while neither screen is
			// alive is dropped.
			if (LampOneActivity.isAlive && LampOneActivity.instance != null) {
				LampOneActivity.instance.dealwithReceiveMessage(message, false);
			} else if (LampFragment.isAlive && LampFragment.instance != null) {
				LampFragment.instance.dealwithReceiveMessage(message, false);
			}
		} else if (action.equals("gsc_push_sensor")) {// 传感器状态
			push_sensor = message;
		} else {
			receiveMsg = message;
		}
	}
}
