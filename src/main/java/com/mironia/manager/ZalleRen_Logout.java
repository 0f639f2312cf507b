/*
 * Sends a logout for a user's guid and token, with the common parameters, through
 * ZalleRen_CheckToken.post, so the outcome reaches the CheckAfter just as a token check's does.
 */
package com.mironia.manager;

import android.app.Activity;

import com.mironia.activity.login.ZalleRen_CheckToken;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.utils.HY_Constants;

import java.util.Map;

/**
 * 向服务端注销当前用户（guid + token）。
 */
public class ZalleRen_Logout {
	private Activity mActivity;

	public ZalleRen_Logout(Activity activity) {
		mActivity = activity;
	}

	public void doLogout(ZalleRen_User user, final ZalleRen_CheckAfter<String> after) {
		Map<String, String> map = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		map.put("guid", user.getUserId());
		map.put("token", user.getToken());
		// URL_LOGOUT is an empty string until HY_Constants.initURL has run.
		ZalleRen_CheckToken.post(mActivity, HY_Constants.URL_LOGOUT, map, after);
	}
}
