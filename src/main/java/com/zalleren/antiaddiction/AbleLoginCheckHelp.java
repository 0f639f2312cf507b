/*
 * Asks the server whether the current user may log in under anti-addiction rules and reports the
 * answer through AbleLoginCallBack. checkAbleLoginRequest posts the user and app identifiers.
 * disposeOnlineTimeEvent then maps the returned limit_type to one of three outcomes: allow login,
 * open a real-name authentication dialog, or show a time-limit dialog and refuse. The callback and
 * activity are kept in fields because the network and dialog callbacks use them later, so each new
 * request overwrites what the previous one stored.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;
import com.zalleren.antiaddiction.dialog.HY_OnlineTimeLimitDialog;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbleLoginCheckHelp {
	private String TAG = "HY";
	AbleLoginCallBack ableLoginCallBack;
	Activity mActivity;
	/**
	 * Filled from the latest response; they are fields so the authentication-failure path can
	 * reuse tips.
	 */
	int time_start = 0, age = 0, success_verify_gift = 0,limit_type = 0;
	String tips = "";

	public void checkAbleLoginRequest(Activity mActivity, AbleLoginCallBack ableLoginCallBack){
		this.mActivity = mActivity;
		this.ableLoginCallBack = ableLoginCallBack;

		HttpUtils mHttpUtils = new HttpUtils();
		Map<String, String> map = new HashMap<String, String>();
		// uid is sent only when a user is logged in; time_start and time_end are always sent
		// empty.
		if(ZalleRen_SDK.mUser != null){
			map.put("uid", ZalleRen_SDK.mUser.getUid());
			HY_Log.d("用户不为空");
		}
		map.put("time_start", "");
		map.put("time_end", "");
		// channel_id is whatever CHANNEL_CODE the login dialog set before the check.
		map.put("channel_id", HY_Constants.CHANNEL_CODE);
		map.put("app_id", HY_Constants.APPID);

        HY_Log.d("检查用户防沉迷权限请求数据：" + map.toString());
		mHttpUtils.doPost(mActivity, HY_Constants.URL_ONLINETIME_UPLOAD, map, new UrlRequestCallBack() {

			@Override
			public void urlRequestStart(CallBackResult result) {

			}

			@Override
			public void urlRequestEnd(CallBackResult result) {
				HY_Log.d("检查用户防沉迷权限返回结果:" + result.backString);
				// An empty response body denies with the data-error message.
				if(!TextUtils.isEmpty(result.backString)){
					try {
						JSONObject jsonObject = new JSONObject(result.backString);

						// Only status 0 moves on to the limit rules; any other status refuses with
						// an empty message, and a parse failure refuses with the data-error text.
						int status = jsonObject.getInt("status");
						if(status == 0){
							JSONObject data = jsonObject.getJSONObject("data");
							disposeOnlineTimeEvent(data);
						}else {
							ableLoginCallBack.unAbleLogin("");
							HY_Log.d("检查用户防沉迷权限返回 status:" + status);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ableLoginCallBack.unAbleLogin("用户防沉迷返回数据异常");
					}
				}else {
					ableLoginCallBack.unAbleLogin("用户防沉迷返回数据异常");
				}
			}

			@Override
			public void urlRequestException(CallBackResult result) {
				// Network failures pass the raw result text on as the refusal message.
				ableLoginCallBack.unAbleLogin(result.backString);
			}
		}, null);
	}

	private void disposeOnlineTimeEvent(JSONObject data) {
		if(data != null){
			// Keys are read in order, and a missing key stops reading there, so later fields keep
			// their earlier values; e.g. a missing age leaves tips and success_verify_gift from a
			// previous response, while the new limit_type is still applied.
			try {
				time_start = data.getInt("time_start");
				limit_type = data.getInt("limit_type");
				age = data.getInt("age");
				tips = data.getString("tips");
				success_verify_gift = data.getInt("success_verify_send_gift");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// time_start and age are published to HY_AntiAddictionConstants for other
			// anti-addiction code.
			HY_AntiAddictionConstants.time_start = time_start;
			HY_AntiAddictionConstants.age = age;

			// Values -1, 0 and 6 allow login; 1 and 5 defer to authentication (5 forced); 2 to 4
			// show the limit dialog and then refuse with tips. Any other value calls neither
			// callback, and so does a null data object.
			switch (limit_type) {
				case -1:
					//防沉迷版本号不对 还是当0:无限制
					ableLoginCallBack.ableLogin();
					break;
				case 0:
					ableLoginCallBack.ableLogin();
					break;
				case 1:
					openAuthenticationActivity(mActivity, false, success_verify_gift);
					break;
				case 2:
					//当前处于宵禁
					openNonageLimitDialog(mActivity, 2, tips);
					ableLoginCallBack.unAbleLogin(tips);

					break;
				case 3:
					//当前处于午休
					openNonageLimitDialog(mActivity, 3, tips);
					ableLoginCallBack.unAbleLogin(tips);

					break;
				case 4:
					//剩余时间不足15分钟，因此进入宵禁
					openNonageLimitDialog(mActivity, 4, tips);
					ableLoginCallBack.unAbleLogin(tips);
					break;
				case 5:
					openAuthenticationActivity(mActivity, true, success_verify_gift);
					break;
				case 6:
					ableLoginCallBack.ableLogin();
					break;
				default:
					break;

			}
		}
	}

	/**
	 * 未成年限制弹框
	 * @param mActivity 界面
	 * @param antiAddictionType 限制类型
	 * @param tips 提示信息
	 */
	public void openNonageLimitDialog(Activity mActivity, int antiAddictionType, String tips) {
		// The confirm button does nothing here; the caller reports the refusal itself.
		OpenTimeLimitDialogHelp.openTimeLimitDialog(mActivity, new HY_OnlineTimeLimitDialog.EventCallBack() {
			@Override
			public void onClickConfirm() {
			}
		}, antiAddictionType, tips);
	}

	/**
	 *
	 * @param mActivity
	 * @param force_authentication  是否强制认证 true 是  false 可关闭 默认false
	 * @param success_verify_gift 认证成功的赠送次数
	 *
	 */
	public void openAuthenticationActivity(Activity mActivity, boolean force_authentication, int success_verify_gift){
		// The authentication outcome decides login: success always allows it, and failure refuses
		// only when authentication is forced.
		OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new HY_AuthenticationDialog.AuthenticationCallback() {

			@Override
			public void authenticationSuccess(String msg) {
				//认证成功，进入游戏
				ableLoginCallBack.ableLogin();
			}

			@Override
			public void authenticationFail(String msg) {
				//认证失败
				if(TextUtils.isEmpty(msg)){
					HY_ToastUtils.show(mActivity, tips);
				}
				//是否强制认证 true 不允许进入游戏  false 可进入游戏
				if(force_authentication){
					ableLoginCallBack.unAbleLogin(tips);
				}else{
					ableLoginCallBack.ableLogin();
				}

			}
		}, success_verify_gift);
	}

	public interface AbleLoginCallBack{
		void ableLogin();
		void unAbleLogin(String msg);
	}

}
