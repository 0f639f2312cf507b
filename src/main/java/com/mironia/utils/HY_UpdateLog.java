/*
 * Posts one log report to HY_Constants.URL_LOGREPORT: start builds parameters from
 * ZalleRen_HttpUtils when an activity is set, or else starts from an empty map, adds the non-empty
 * step, time and step_desc values and a fixed "v" of "1", then sends them through HttpUtils, whose
 * callbacks only write debug logs.
 */
package com.mironia.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.net.ZalleRen_HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class HY_UpdateLog {
	private String url;
	private Map<String, String> params;
	protected static final String TAG = "HY";
	private HttpUtils mHttpUtils;
	private Activity mActivity;

	public HY_UpdateLog(Activity mActivity) {
		this.mActivity = mActivity;
		mHttpUtils = new HttpUtils();
	}

	/**
	 * Each call overwrites the url and params fields, so they hold only the latest request.
	 */
	public void start(String step, String step_desc, String time) {
		url = HY_Constants.URL_LOGREPORT;
		if (mActivity != null) {
			params = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		} else {
			params = new HashMap<String, String>();
		}
		// Null or empty values are skipped, so the request carries no blank fields for them.
		if (!TextUtils.isEmpty(step)) {
			params.put("step", step);
		}
		if (!TextUtils.isEmpty(time)) {
			params.put("time", time);
		}
		if (!TextUtils.isEmpty(step_desc)) {
			params.put("step_desc", step_desc);
		}
		params.put("v", "1");

		mHttpUtils.doPost(mActivity, url, params, new UrlRequestCallBack() {
			@Override
			public void urlRequestStart(CallBackResult result) {
				com.hy.gametools.utils.HY_Log.d(TAG, "ZalleRen_UpdateLog-->urlRequestStart");
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				com.hy.gametools.utils.HY_Log.d(TAG, "ZalleRen_UpdateLog-->urlRequestException");
			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				com.hy.gametools.utils.HY_Log.d(TAG, "ZalleRen_UpdateLog-->");
			}
		}, null);
	}
}
