package com.mironia.net;

/**
 * 网络请求回调，全部在主线程调用。
 */
public interface UrlRequestCallBack {
	void urlRequestStart(CallBackResult result);

	void urlRequestEnd(CallBackResult result);

	/** The request could not be made or answered (no connection, HTTP error, unreadable answer). */
	void urlRequestException(CallBackResult result);
}
