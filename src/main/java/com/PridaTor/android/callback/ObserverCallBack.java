package com.PridaTor.android.callback;

/**
 * Callback fired when a request returns; info carries the returned text and errorCode flags
 * whether it failed.
 */
public interface ObserverCallBack {
	
	/** 回调函数，数据返回时调用此函数 
	 * @param info 请求参数
	 * @param errorCode 错误标志*/
	public void back(String info, int errorCode);
}
