/*
 * Sends account-type requests by filling a parameter map and handing it to the inherited
 * ZalleRen_PhoneHttp.startWork.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.mironia.manager.ZalleRen_AccountInfo;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.net.ZalleRen_HttpUtils;

import java.util.Map;

/**
 * 账号登录、注册、一键注册、修改密码的请求：提交账号与密码（MD5），或调用方给出的参数。
 * 应答的解析与 ZalleRen_PhoneHttp 相同（生成用户并设为 ZalleRen_SDK.mUser）。
 */
public class ZalleRen_LoginHttp extends ZalleRen_PhoneHttp {

	public void startWork(Activity mContext, String url, ZalleRen_AccountInfo info, Map<String, String> params,
			ZalleRen_HttpCallback httpCallback) {
		// A caller-supplied map is used as is, without the common parameters added, and is changed
		// in place when info is given; only a null map gets the common set.
		if (params == null) {
			params = ZalleRen_HttpUtils.getHYHttpRequest(mContext);
		}
		if (info != null) {
			params.put("username", info.getAccount());
			params.put("password", info.getPassword());
		}
		startWork(mContext, url, params, null, httpCallback);
	}
}
