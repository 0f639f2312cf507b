/*
 * Sends both buttons of the login-choice dialog to the same call, which opens the SDK's own login
 * screen and reports through ZalleRen_SDK.loginCallback. One lazily created shared instance serves
 * all callers.
 */
package com.zalleren;

import android.app.Activity;

import com.mironia.manager.ZalleRen_SDK;

/**
 * 登录选择弹窗的两个按钮的去处：渠道号由弹窗先设好，两者都走自有账号登录界面（没有接入别的登录 SDK）。
 */
public class HyAndroid_MethodManager {
	private static HyAndroid_MethodManager instance;

	public static HyAndroid_MethodManager getInstance() {
		if (instance == null) {
			instance = new HyAndroid_MethodManager();
		}
		return instance;
	}

	/** isLogin 为 true 时打开登录界面，结果交给 ZalleRen_SDK.loginCallback */
	public void hySdkInit(Activity activity, boolean isLogin) {
		// With false the method does nothing at all.
		if (isLogin) {
			ZalleRen_SDK.login(activity, ZalleRen_SDK.loginCallback);
		}
	}

	public void CheckTapLogin(Activity activity) {
		hySdkInit(activity, true);
	}
}
