/*
 * Asks the server whether a stored user's uid, guid and token are still valid. startWork adds
 * those three values to the common parameters and hands the map to the static post. post sends any
 * parameter map through ZalleRen_PhoneHttp and turns its result into a CheckAfter call, and the
 * logout request reuses it.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.hy.gametools.start.CheckAfter;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;

import java.util.Map;

/**
 * 向服务端校验已存用户的 token（自动登录用）。
 */
public class ZalleRen_CheckToken {
	private Activity mActivity;

	public ZalleRen_CheckToken(Activity activity) {
		mActivity = activity;
	}

	public void startWork(ZalleRen_User user, final CheckAfter<String> after) {
		Map<String, String> map = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		map.put("uid", user.getUid());
		map.put("guid", user.getUserId());
		map.put("token", user.getToken());
		post(mActivity, HY_Constants.URL_CHECK_TOKEN, map, after);
	}

	/** 发出请求，结果交给 after（注销也用它） */
	public static void post(Activity activity, String url, Map<String, String> map, final CheckAfter<String> after) {
		// On success only the raw data text goes on and the parsed user is dropped. On failure the
		// message goes on with null as the second argument, so the server code is not passed
		// along.
		new ZalleRen_PhoneHttp().startWork(activity, url, map, null, new ZalleRen_HttpCallback() {
			@Override
			public void onSuccess(ZalleRen_User u, String data) {
				after.afterSuccess(data);
			}

			@Override
			public void onFailed(String code, String msg) {
				after.afterFailed(msg, null);
			}
		});
	}
}
