/*
 * Reports a game role to a server URL as a signed POST. startWork reads the HY_GameRoleInfo given
 * to the constructor and the current user id from HY_UserInfoVo. It adds a sign from
 * createRoleSign and posts asynchronously, with this object as the request callback. The callback
 * methods clear or set isRunning and turn the reply into onSuccess or onFailed on the
 * ZalleRen_HttpCallback.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HyLog;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HY_RoleReport_Http implements UrlRequestCallBack {
	private ZalleRen_HttpUtils mHttpUtils;
	private Activity mActivity;
	/**
	 * Checked by startWork to skip a new post; set in urlRequestStart and cleared when the request
	 * ends or throws.
	 */
	public boolean isRunning = false;
	private ZalleRen_HttpCallback httpCallback;
	private HY_GameRoleInfo gameRoleInfo;
	public HY_RoleReport_Http(HY_GameRoleInfo gameRoleInfo){
		mHttpUtils = new ZalleRen_HttpUtils();
		this.gameRoleInfo = gameRoleInfo;
	}
	
	/**
	 * mActivity is assigned before createRoleSign runs, because the api_key lookup reads it.
	 */
	public void startWork(Activity activity , String url, ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback = httpCallback;
			mActivity = activity;
			ResultJsonParse parser = new com.mironia.net.HY_UserInfoParser();
			Map<String, String> roleReport = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
			roleReport.put("u9uid", HY_UserInfoVo.userId);
			roleReport.put("role_id", gameRoleInfo.getRoleId());
			// An empty or null role name is sent as null; otherwise it is URL-encoded with the
			// single-argument URLEncoder.encode, which uses the platform default charset.
			roleReport.put("role_name", TextUtils.isEmpty(gameRoleInfo.getRoleName()) ? null : URLEncoder.encode(gameRoleInfo.getRoleName()) );
			roleReport.put("role_level", gameRoleInfo.getRoleLevel());
			roleReport.put("zone_id", gameRoleInfo.getZoneId());
			roleReport.put("zone_name", gameRoleInfo.getZoneName());
			// The balance is converted to its string form.
			roleReport.put("balance", ""+gameRoleInfo.getBalance());
			roleReport.put("vip", gameRoleInfo.getVip());
			roleReport.put("party_name", gameRoleInfo.getPartyName());
			// The sign covers only app_id, channel_id, role_id, role_level and u9uid. Zone, name,
			// balance, vip and party fields are sent unsigned.
			roleReport.put("sign", createRoleSign(gameRoleInfo));
			mHttpUtils.doPost(activity, url, roleReport, this, parser);
		}
	}
	
	/**
	 * 角色上报签名
	 */
	public String createRoleSign(HY_GameRoleInfo gameRoleInfo) {
		String signStr = "";
		// A null role info yields an empty sign string.
		if(gameRoleInfo!=null){
			String app_id = com.mironia.utils.HY_Constants.APPID;
			String channel_id = com.mironia.utils.HY_Constants.CHANNEL_CODE;
			String role_id = gameRoleInfo.getRoleId();
			String role_level = gameRoleInfo.getRoleLevel();
			String u9uid =HY_UserInfoVo.userId;
			// The key is read through mActivity, so this needs the activity set by startWork
			// first.
			String api_key = HY_Utils.getHYConfigDecide(mActivity, "api_key");
			HashMap<String, String> signMap = new HashMap<String, String>();
			signMap.put("app_id", app_id);
			signMap.put("channel_id", channel_id);
			signMap.put("role_id", role_id);
			signMap.put("role_level", role_level);
			signMap.put("u9uid", u9uid);
			signStr = HY_Utils.getSignCommon(signMap, api_key);
		}
		HyLog.i("角色上报 signStr==" + signStr);
		return signStr;
	}
	
	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:" + result.toString());
		isRunning = false;
		if(result!=null)
		try {
			if(result.obj!=null){
				ResponseResultVO resultVO = (ResponseResultVO) result.obj;
				// A nonzero status goes to onFailed with the status as a string code; status 0
				// gives onSuccess with no data.
				if(resultVO.status!=0){
					httpCallback.onFailed(""+resultVO.status,resultVO.message);
				}else{
					httpCallback.onSuccess(null, resultVO.message);
				}
				HY_Log.d("result:" + result.obj.toString());
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			// Any exception while reading the reply, such as a failed cast of result.obj, is
			// reported with code 9999.
			httpCallback.onFailed("9999","上传异常");
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + ","
				+ result.param + "," + result.backString);
		// Transport failures share the 9999 code and message with reply-handling exceptions.
		httpCallback.onFailed("9999","上传异常");
	}
}
