/*
 * Posts the user's u9uid and token to the user's own check url through HY_GameProxy.post, which
 * adds the common request fields; success hands the server data to CheckAfter.afterSuccess, and
 * failure hands the message to afterFailed with null as the second argument.
 */
package com.hy.gametools.manager;

import android.app.Activity;

import com.hy.gametools.start.CheckAfter;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务端重新校验已登录用户的 token（user.getCheckUrl()）。
 */
public class HY_CheckReLogin {
	private Activity mActivity;

	public HY_CheckReLogin(Activity activity) {
		mActivity = activity;
	}

	public void checkLogin(HY_User user, final CheckAfter<String> after) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("u9uid", user.getUserId());
		map.put("token", user.getToken());
		HY_GameProxy.post(mActivity, user.getCheckUrl(), map, new HY_GameProxy.Answer() {
			@Override
			public void ok(String data, String message) {
				after.afterSuccess(data);
			}

			@Override
			public void fail(String code, String msg) {
				after.afterFailed(msg, null);
			}
		});
	}
}
