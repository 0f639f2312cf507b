/*
 * Requests product information with the common parameters, adding the current user's guid and
 * token only when ZalleRen_SDK.mUser is set; with no user the request goes out without them.
 */
package com.mironia.activity.login;

import android.app.Activity;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.net.ZalleRen_HttpUtils;

import java.util.Map;

/**
 * 产品信息请求；成功时 data 含 data_list:[{title,value}]。
 */
public class ZalleRen_ProductInfoHttp extends ZalleRen_PhoneHttp {

	public void startWork(Activity mContext, String url, ZalleRen_HttpCallback httpCallback) {
		Map<String, String> params = ZalleRen_HttpUtils.getHYHttpRequest(mContext);
		if (ZalleRen_SDK.mUser != null) {
			params.put("guid", ZalleRen_SDK.mUser.getUserId());
			params.put("token", ZalleRen_SDK.mUser.getToken());
		}
		startWork(mContext, url, params, null, httpCallback);
	}
}
