/*
 * Fetches a domain configuration with an HTTP POST and, when the server asks for a switch,
 * overwrites static host fields in Constants and HY_Constants and reruns their initURL methods. A
 * lazily created single instance keeps the Context, which is used both to read the configured host
 * and to send the request. requestDomainUrl builds the endpoint, posts an empty parameter map,
 * checks the reply's status and passes its data object to disposeDomainData. It then reports the
 * outcome through RequestDomainCallBack.
 */
package com.hy.gametools.manager;

import android.content.Context;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 替换域名接口
 *
 */
public class HY_URLReplace_Http {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	public static HY_URLReplace_Http hyUrlReplaceHttp;
	private Context mContext;

	/**
	 * Only the Context from the first call is kept; later calls return the existing object and
	 * ignore their argument.
	 */
	public static HY_URLReplace_Http getInstance(Context context) {
		if (hyUrlReplaceHttp == null) {
			hyUrlReplaceHttp = new HY_URLReplace_Http(context);
		}
		return hyUrlReplaceHttp;
	}

	private HY_URLReplace_Http(Context context) {
		this.mContext = context;
	}

	/**
	 * <b>方法名：</b>
		* requestDomainUrl <br/>
		* <b>方法功能描述：</b>
		* 请求域名数据 <br/>
		* <b>参数：</b> 
		@param requestDomainCallBack<br/>
		* <b>返回类型：</b> void
	 */
	public void requestDomainUrl(
			final RequestDomainCallBack requestDomainCallBack) {
		String host = com.mironia.utils.HY_Utils.getHYConfigDecide(mContext, "host");
		// An empty or null configured host selects the fixed fallback endpoint; otherwise
		// "/hy/domain" is appended directly, so a host ending in a slash would produce a double
		// slash.
		String reqDomainUrl = TextUtils.isEmpty(host) ? "http://203.0.113.10/hy/domain" : host + "/hy/domain";
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> params = new HashMap<>();
		HY_Log.i("请求域名数据:" + reqDomainUrl);
		// The parameter map is sent empty, and the last argument is passed as null.
		httpUtils.doPost(mContext, reqDomainUrl, params,
				new UrlRequestCallBack() {

					@Override
					public void urlRequestStart(CallBackResult result) {
					}

					@Override
					public void urlRequestEnd(CallBackResult result) {
						try {
							// When result or its backString is null, neither success nor failure
							// is reported to the callback.
							if (result != null && result.backString != null) {
								HY_Log.i("请求域名初始域名返回数据:" + result.backString);
								JSONObject jsonObj = new JSONObject(result.backString);
								// getString throws when "status" is missing, which lands in the
								// catch below and reports failure; only the exact string "0"
								// counts as success.
								String status = jsonObj.getString("status");
								if (status.equals("0")) {
									JSONObject jsonData = jsonObj.getJSONObject("data");
									// Host fields are rewritten before onRequestDomainSuccess
									// runs, so the callback already sees the new values.
									disposeDomainData(jsonData);
									if (requestDomainCallBack != null) {
										requestDomainCallBack.onRequestDomainSuccess();
									}
								} else {
									HY_Log.i("请求域名数据异常:");
									if (requestDomainCallBack != null) {
										requestDomainCallBack.onRequestDomainFail();
									}
								}
							}
						} catch (Exception e) {
							HY_Log.i("请求域名数据异常:");
							if (requestDomainCallBack != null) {
								requestDomainCallBack.onRequestDomainFail();
							}
						}
					}

					@Override
					public void urlRequestException(CallBackResult result) {
						HY_Log.i("请求域名数据异常:");
						if (requestDomainCallBack != null) {
							requestDomainCallBack.onRequestDomainFail();
						}
					}
				}, null);
	}

	/**
	 * <b>方法名：</b>
		* disposeDomainData <br/>
		* <b>方法功能描述：</b>
		* 处理域名数据，替换域名 <br/>
		* <b>参数：</b> 
		@param jsonData 
		@throws JSONException<br/>
		* <b>返回类型：</b> void
	 */
	private void disposeDomainData(JSONObject jsonData) throws JSONException {
		if (jsonData != null) {
			// A missing flag defaults to false, which leaves every host unchanged.
			boolean isSwitchDomain = jsonData.optBoolean("is_switch_domain", false);
			if (isSwitchDomain) {//需要更换域名时，将新域名赋值给各域名常量
				HY_Log.i("请求域名初始域名返回数据切换域名:" + jsonData.toString());
				// getJSONObject throws when "domain" is absent, whereas optString returns "" for a
				// missing key, so each host below is replaced only when its value is non-empty.
				JSONObject jsonDomain = jsonData.getJSONObject("domain");
				String apiURL = jsonDomain.optString("api");
				String buURL = jsonDomain.optString("bu");
				String u9phpURL = jsonDomain.optString("u9php");
				// HY_Constants.initURL can run up to three times in one response, once after each
				// non-empty host group is assigned.
				if (!TextUtils.isEmpty(u9phpURL)) {
					//u9php域名赋值
					Constants.URL_HOST = u9phpURL;
					Constants.U9API_URL_HOST = u9phpURL;
					com.mironia.utils.HY_Constants.URL_HOST_U9API = u9phpURL;
					HY_Log.i("请求域名初始域名返回数据u9php:" + u9phpURL);
					HY_Log.i("请求域名初始域名返回数据Constants.URL_HOST:" + Constants.URL_HOST
							+ ">>>Constants.U9API_URL_HOST" + Constants.U9API_URL_HOST
							+ ">>>HY_Constants.URL_HOST_U9API" + com.mironia.utils.HY_Constants.URL_HOST_U9API);
					Constants.initURL(0);
					com.mironia.utils.HY_Constants.initURL();
				}
				if (!TextUtils.isEmpty(apiURL)) {
					//api域名赋值
					com.mironia.utils.HY_Constants.URL_HOST = apiURL;
					HY_Log.i("请求域名初始域名返回数据apiURL:" + apiURL);
					HY_Log.i("请求域名初始域名返回数据HY_Constants.URL_HOST:" + com.mironia.utils.HY_Constants.URL_HOST);
					com.mironia.utils.HY_Constants.initURL();
				}
				if (!TextUtils.isEmpty(buURL)) {
					//buURL域名赋值
					com.mironia.utils.HY_Constants.URL_HOST_BU = buURL;
					com.mironia.utils.HY_Constants.URL_HOST_BU_SZ = buURL;
					HY_Log.i("请求域名初始域名返回数据buURL:" + buURL);
					HY_Log.i("请求域名初始域名返回数据HY_Constants.URL_HOST_BU:" + com.mironia.utils.HY_Constants.URL_HOST_BU);
					com.mironia.utils.HY_Constants.initURL();
				}
			} else {
				HY_Log.i("请求域名初始域名返回数据无需切换域名:" + jsonData.toString());
			}
		}
	}

	/**
	 * 
	 * 请求域名数据回调
	 *
	 */
	public interface RequestDomainCallBack {
		/**
		 * 请求域名数据成功
		 */
		public void onRequestDomainSuccess();

		/**
		 * 请求域名数据失败
		 */
		public void onRequestDomainFail();
	}
}
