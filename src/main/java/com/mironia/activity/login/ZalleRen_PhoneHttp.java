/*
 * Posts a form map to a URL via ZalleRen_HttpUtils with HY_UserInfoParser, and receives the
 * request's start, end and exception events as a UrlRequestCallBack. urlRequestEnd turns a
 * zero-status response into a ZalleRen_User, also stores it in ZalleRen_SDK.mUser, and passes it
 * to the ZalleRen_HttpCallback. isRunning is set on start and cleared on end or exception, and
 * startWork does nothing while it is set.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;

import java.util.Map;

import org.json.JSONObject;

public class ZalleRen_PhoneHttp implements UrlRequestCallBack {

	private ZalleRen_HttpUtils mHttpUtils;
	/**
	 * True from urlRequestStart until urlRequestEnd or urlRequestException.
	 */
	public boolean isRunning = false;
	private ZalleRen_User mUser;
	private ZalleRen_HttpCallback httpCallback;
	private ProgressDialog mProgress;
	public ZalleRen_PhoneHttp() {
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	/**
	 * 开始执行网络请求
	 * 
	 */
	public void startWork(Activity mContext, String urlStr,
			Map<String, String> phoneInfo, ZalleRen_LoginCallBack callBack, ZalleRen_HttpCallback httpCallback) {
		// While a request is running, a new call is dropped and its httpCallback is not stored.
		if (!isRunning) {
			this.httpCallback = httpCallback;
			ResultJsonParse channel_parser = new HY_UserInfoParser();
			mHttpUtils.doPost(mContext, urlStr, phoneInfo,
					this, channel_parser);

		}
	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:" + result.toString());
		isRunning = false;
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}

		try {
			if (result != null && result.obj != null) {
				// 获取服务器响应
				ResponseResultVO resultVO = (ResponseResultVO) result.obj;
				// A non-zero status is reported as a failure, with the status number as a string
				// code and the server's message.
				if (resultVO.status != 0) {
					httpCallback.onFailed(resultVO.status + "", resultVO.message);
				} else {
					// 获取value
					JSONObject jsonObject = new JSONObject(resultVO.data);
					// 获取用户信息
					try {
						// If token, guid, username or uid is missing, getString throws and the
						// catch swallows it, so onSuccess still fires with a partly filled user
						// and ZalleRen_SDK.mUser is not updated; mobile falls back to an empty
						// string.
						mUser = new ZalleRen_User();
						String mToken = jsonObject.getString("token");
						String mUserId = jsonObject.getString("guid");
						String mUserName = jsonObject.getString("username");
						String mUid = jsonObject.getString("uid");
						mUser.setUserId(mUserId);
						mUser.setUserName(mUserName);
						mUser.setToken(mToken);
						//添加uid
						mUser.setUid(mUid);
						mUser.setMobile(jsonObject.optString("mobile"));

						ZalleRen_SDK.mUser = mUser;
					} catch (Exception e) {
						// 字段缺失时忽略，仍回调成功
					}

					httpCallback.onSuccess(mUser, resultVO.data);
				}
				HY_Log.d("result:" + result.obj.toString());
			}
		} catch (Exception e) {
			// Any exception here, such as data that is not JSON, becomes a failure with code "1".
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("1", "网络异常" + ":" + e.toString());
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		if (mProgress != null) {
			HY_ProgressUtil.dismiss(mProgress);
			mProgress = null;
		}
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + ","
				+ result.param + "," + result.backString);
		// Transport exceptions are always reported as code "1" with a generic message.
		httpCallback.onFailed("1", "网络异常");
	}

}
