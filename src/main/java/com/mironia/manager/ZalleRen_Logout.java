package com.mironia.manager;

import android.app.Activity;

import com.mironia.activity.login.ZalleRen_PhoneHttp;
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
		new ZalleRen_PhoneHttp().startWork(mActivity, HY_Constants.URL_LOGOUT, map, null, new ZalleRen_HttpCallback() {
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
