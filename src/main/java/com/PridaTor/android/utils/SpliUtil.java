/*
 * Builds display strings from server data: a Chinese schedule label from day codes and a time,
 * |-joined lists of one field taken from each switch or remote record, a log sentence, and the
 * part of a name before its first underscore. The day tables are parallel arrays, so
 * weekdayNames[k] is the label for weekdayCodes[k].
 */
package com.PridaTor.android.utils;

import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.LogResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.SwitchResult;

import java.util.List;

public class SpliUtil {

	public static String TAG = SpliUtil.class.getSimpleName();
	public static String[] weekdayCodes = { "0", "1", "2", "3", "4", "5", "6" };
	/**
	 * Matched only in this exact order, which turns "1|2|3|4|5" into 工作日.
	 */
	public static String[] workdayCodes = { "1", "2", "3", "4", "5" };
	public static String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * dataStr is a |-separated list of day codes and must be non-null whenever timeStr is set,
	 * because its length is read outside the try; a null, blank or "(null)" time gives 无.
	 */
	public static String spliTimeTaskStr(String dataStr, String timeStr) {
		String taskStr = "";
		if (timeStr == null || timeStr.trim().equals("") || timeStr.equals("(null)")) {
			taskStr = "无";
		} else {
			// Taken when dataStr is empty or longer than one character; a single character goes to
			// the branch below.
			if (dataStr.length() > 1 || dataStr.length() < 1) {
				try {
					String[] dArray = dataStr.split("\\|");
					// All seven codes in the order 0 to 6 give 每天; the same codes in any other
					// order fall through to the per-day list.
					if (judgeEqual(dArray, weekdayCodes)) {
						dataStr = "每天";
						taskStr = dataStr + " " + timeStr;
					} else {
						if (judgeEqual(dArray, workdayCodes)) {
							dataStr = "工作日";
							taskStr = dataStr + " " + timeStr;
						} else {
							String days = "";
							// Codes not in the table add nothing: "1|3" with 08:00 gives days "一 三
							// " and the label "周 一 三  08:00".
							for (int i = 0; i < dArray.length; i++) {
								for (int k = 0; k < weekdayCodes.length; k++) {
									if (weekdayCodes[k].equals(dArray[i])) {
										days += weekdayNames[k] + " ";
									}
								}
							}
							if (dataStr.length() > 1) {
								taskStr = "周 " + days + " " + timeStr;
							} else {
								// Reached only when dataStr is empty, which yields the bare time.
								taskStr = timeStr;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					taskStr = "无";
				}
			} else {
				// A single code maps straight to its label, so "3" with 07:30 gives "周三 07:30"; an
				// unknown character is shown as it is.
				if (dataStr.length() == 1) {
					for (int i = 0; i < weekdayCodes.length; i++) {
						if (weekdayCodes[i].equals(dataStr)) {
							dataStr = weekdayNames[i];
						}
					}
					taskStr = "周" + dataStr + " " + timeStr;
				}
			}
		}
		return taskStr;
	}

	/**
	 * True only when both arrays have the same length and equal elements at every index; the loop
	 * does not stop at the first mismatch.
	 */
	public static boolean judgeEqual(String[] dArray, String[] data) {
		boolean isEqual = true;
		if (dArray.length == data.length) {
			for (int i = 0; i < data.length; i++) {
				if (!dArray[i].equals(data[i])) {
					isEqual = false;
				}
			}
			return isEqual;
		} else {
			return false;
		}
	}

	/**
	 * Joins each record's device id with | and trims the last separator, so ids 3 and 7 give
	 * "3|7"; a null or empty list gives "".
	 */
	public static String spliDeviceids(List<SwitchResult> mResults) {

		String mDeviceids = "";

		if ((mResults != null) && (mResults.size() > 0)) {
			try {
				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					int deviceid = mResults.get(i).getDeviceid();
					d += deviceid + "|";
				}
				mDeviceids = d.substring(0, d.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mDeviceids;
	}

	/**
	 * Same joining as spliDeviceids, applied to port numbers.
	 */
	public static String spliPorts(List<SwitchResult> mResults) {

		String mPorts = "";

		if ((mResults != null) && (mResults.size() > 0)) {
			try {
				String p = "";
				for (int i = 0; i < mResults.size(); i++) {
					int port = mResults.get(i).getPort();
					p += port + "|";
				}
				mPorts = p.substring(0, p.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mPorts;
	}

	/**
	 * Same |-joining for remote ids, logging each one.
	 */
	public static String spliRemoteids(List<RemoteResult> mResults) {

		String mRemoteids = "";

		if ((mResults != null) && (mResults.size() > 0)) {
			try {
				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					int remoteid = mResults.get(i).getRemoteid();
					Logger.i(TAG, "remoteid:" + remoteid);
					d += remoteid + "|";
				}
				mRemoteids = d.substring(0, d.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mRemoteids;
	}

	/**
	 * A null name is concatenated as the text null and still takes its own slot between
	 * separators.
	 */
	public static String spliRemoteNames(List<RemoteResult> mResults) {

		String mRemotenames = "";

		if ((mResults != null) && (mResults.size() > 0)) {
			try {
				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					String remotename = mResults.get(i).getRemotename();
					Logger.i(TAG, "remotename:" + remotename);
					d += remotename + "|";
				}
				mRemotenames = d.substring(0, d.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mRemotenames;
	}

	public static String spliRemoteIcons(List<RemoteResult> mResults) {

		String mRemoteicons = "";

		if ((mResults != null) && (mResults.size() > 0)) {
			try {
				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					String remoteicon = mResults.get(i).getRemoteicon();
					Logger.i(TAG, "remoteicon:" + remoteicon);
					d += remoteicon + "|";
				}
				mRemoteicons = d.substring(0, d.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mRemoteicons;

	}

	/**
	 * Here the null and size checks sit inside the try, but the result is the same: "" for a null
	 * or empty list.
	 */
	public static String spliRemoteInftypes(List<RemoteResult> mResults) {

		String mRemoteInftypes = "";

		try {
			if ((mResults != null) && (mResults.size() > 0)) {

				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					String inftype = mResults.get(i).getInfType();
					Logger.i(TAG, "inftype:" + inftype);
					d += inftype + "|";
				}

				mRemoteInftypes = d.substring(0, d.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemoteInftypes;
	}

	public static String spliRemoteLearnedkeys(List<RemoteResult> mResults) {

		String mRemoteLearnkeys = "";

		try {
			if ((mResults != null) && (mResults.size() > 0)) {

				String d = "";
				for (int i = 0; i < mResults.size(); i++) {
					String learnedkey = mResults.get(i).getLearnedkey();
					Logger.i(TAG, "learnedkey:" + learnedkey);
					d += learnedkey + "|";
				}

				mRemoteLearnkeys = d.substring(0, d.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemoteLearnkeys;
	}

	// 日志拼写
	public static String spliLog(LogResult curLog) {
		String hoStr = "";
		String swStr = "";
		// Host codes 0, 1 and 2 get a label; any other value leaves it empty, which leaves a
		// double space in the sentence.
		if (curLog.getHost() == 0) {
			hoStr = "设备端手动";
		} else if (curLog.getHost() == 1) {
			hoStr = "家庭网络";
		} else if (curLog.getHost() == 2) {
			hoStr = "远程网络";
		}
		// Only 1 counts as switched on; every other value reads as 关闭设备.
		if (curLog.getIsSwitch() == 1) {
			swStr = "打开设备";
		} else {
			swStr = "关闭设备";
		}

		String str = "";
		// The master name wins over the client name, and 用户 is used when both are null or empty.
		if ((curLog.getMastername() != null) && (!curLog.getMastername().equals(""))) {
			str = curLog.getMastername() + " " + hoStr + " " + swStr;
		} else if ((curLog.getClientname() != null) && (!curLog.getClientname().equals(""))) {
			str = curLog.getClientname() + " " + hoStr + " " + swStr;
		} else {
			str = "用户 " + hoStr + " " + swStr;
		}
		return str;

	}

	/**
	 * Returns the text before the first underscore, or the whole name when there is none: "abc_1"
	 * gives "abc" and "_abc" gives "". A null name or "___" throws inside the try and also gives
	 * "".
	 */
	public static String spilHead(String name) {
		String head = "";
		try {
			String dataName[] = name.split("_");
			head = dataName[0];
		} catch (Exception e) {
			Logger.e(TAG, "Error while spil head", e);
			head = "";
		}
		return head;
	}
}
