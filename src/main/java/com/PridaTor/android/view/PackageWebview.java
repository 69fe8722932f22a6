package com.PridaTor.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on whose links open inside itself instead of an external browser.
 */
public class PackageWebview extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public PackageWebview(Context context) {
		super(context);
		// Every page loaded here runs its scripts, which is why the lint warning on this call is
		// suppressed.
		getSettings().setJavaScriptEnabled(true);
		// A WebViewClient that does not override loading keeps every link in this view.
		setWebViewClient(new WebViewClient());
	}
}
