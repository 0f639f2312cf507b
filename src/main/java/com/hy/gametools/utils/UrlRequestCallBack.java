package com.hy.gametools.utils;

/**
 * com.mironia.net.UrlRequestCallBack as the files of this package write it (taking this package's
 * CallBackResult); the inherited methods pass the result on to these.
 */
public interface UrlRequestCallBack extends com.mironia.net.UrlRequestCallBack {
	void urlRequestStart(CallBackResult result);

	void urlRequestEnd(CallBackResult result);

	void urlRequestException(CallBackResult result);

	@Override
	default void urlRequestStart(com.mironia.net.CallBackResult result) {
		urlRequestStart((CallBackResult) result);
	}

	@Override
	default void urlRequestEnd(com.mironia.net.CallBackResult result) {
		urlRequestEnd((CallBackResult) result);
	}

	@Override
	default void urlRequestException(com.mironia.net.CallBackResult result) {
		urlRequestException((CallBackResult) result);
	}
}
