/*
 * doRequest returns an empty string without doing any work.
 */
package com.PridaTor.android.task;

/**
 * 版本更新
 */

public class UpdateVersionTask {

	public static String TAG = UpdateVersionTask.class.getSimpleName();

	public static String doRequest() {

        return "";
	}
}
