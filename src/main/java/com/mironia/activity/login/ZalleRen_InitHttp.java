/*
 * Lets callers that hold only a Context start the HY_LoginInit_Http request; the cast throws
 * ClassCastException unless that Context is an Activity.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Context;

import com.hy.gametools.manager.HY_LoginInit_Http;
import com.mironia.manager.ZalleRen_HttpCallback;

/**
 * 初始化请求：即 HY_LoginInit_Http，调用方给的是 Context（实为 Activity）。
 */
public class ZalleRen_InitHttp extends HY_LoginInit_Http {

	public void startWork(Context context, String url, ZalleRen_HttpCallback httpCallback) {
		startWork((Activity) context, url, httpCallback);
	}
}
