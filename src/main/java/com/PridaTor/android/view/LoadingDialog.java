package com.PridaTor.android.view;

import android.app.Dialog;
import android.content.Context;

import com.PridaTor.android.R;

/**
 * 加载对话框: a borderless dialog showing only a spinner while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.view_tips_loading);
	}
}
