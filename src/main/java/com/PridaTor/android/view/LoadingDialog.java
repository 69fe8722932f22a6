package com.PridaTor.android.view;

import android.app.Dialog;
import android.content.Context;

import com.PridaTor.android.R;

/**
 * A borderless dialog showing only a spinner while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The style and this layout alone decide the dialog's look.
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.view_tips_loading);
	}
}
