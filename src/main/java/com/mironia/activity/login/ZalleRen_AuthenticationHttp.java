/*
 * Posts the real-name form fields to the submit URL and turns the reply into one success or
 * failure call on the given callback. Success needs a JSON reply whose status is 0. Any other
 * status, a body that is not JSON, or a missing status reports failure. A transport error reports
 * the returned body text, or a default network message if that is empty.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;
import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证提交：把姓名和身份证号提交给服务器，结果（服务器消息）交给回调。
 */
public class ZalleRen_AuthenticationHttp {

	public ZalleRen_AuthenticationHttp() {
	}

	public void startWork(Activity activity, String realname, String idcard, final HY_AuthenticationDialog.AuthenticationCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		// uid is left out entirely when no user is logged in, rather than sent empty.
		if (ZalleRen_SDK.mUser != null) {
			map.put("uid", ZalleRen_SDK.mUser.getUid());
		}
		map.put("realname", realname);
		map.put("idcard", idcard);
		map.put("channel_id", HY_Constants.CHANNEL_CODE);
		map.put("app_id", HY_Constants.APPID);
		new HttpUtils().doPost(activity, HY_Constants.URL_REAL_NAME_SUBMIT, map, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_Log.d("实名认证提交返回结果:" + result.backString);
				try {
					JSONObject json = new JSONObject(result.backString);
					// getInt throws JSONException when status is missing or not convertible to an
					// int, which lands in the catch below as a data error.
					if (json.getInt("status") == 0) {
						// optString gives an empty string when message is missing, so success can
						// carry empty text.
						callback.authenticationSuccess(json.optString("message"));
					} else {
						callback.authenticationFail(json.optString("message"));
					}
				} catch (JSONException e) {
					callback.authenticationFail("实名认证返回数据异常");
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				callback.authenticationFail(TextUtils.isEmpty(result.backString) ? "网络异常，请稍后再试" : result.backString);
			}
		}, null);
	}
}
