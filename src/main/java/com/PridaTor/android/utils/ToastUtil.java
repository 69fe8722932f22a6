/*
 * Shows short tip toasts through one shared Toast, created from the application context on first
 * use, so each new tip replaces the text of the toast already on screen instead of queuing
 * another.
 */
package com.PridaTor.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;

	public static void showTipsToast(Context ctx, String tipMsg) {

		if (mToast == null) {
			mToast = Toast.makeText(ctx.getApplicationContext(), null,
					Toast.LENGTH_SHORT);
		}

		// Gravity is reset on every call because both overloads share the toast; here it sits
		// centered, shifted 80 pixels down.
		mToast.setGravity(Gravity.CENTER, 0, 80);
		mToast.setText(tipMsg);
		mToast.show();
	}

	/**
	 * @param ctx
	 * @param tipMsg
	 * @param flag
	 *            仅用于区分重载，此方法的toast显示在屏幕底部
	 */
	public static void showTipsToast(Context ctx, String tipMsg,int flag) {

		if (mToast == null) {
			mToast = Toast.makeText(ctx.getApplicationContext(), null,
					Toast.LENGTH_SHORT);
		}

		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		mToast.setText(tipMsg);
		mToast.show();
	}
}
