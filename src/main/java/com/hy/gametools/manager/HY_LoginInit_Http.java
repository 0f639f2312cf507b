/*
 * Sends an initialization POST with device, location and carrier details. It then settles an IMEI
 * and a device id from three sources: the server reply, app data storage and text files. startWork
 * builds the parameter map and passes this object to ZalleRen_HttpUtils as the request callback.
 * urlRequestEnd reads all six source values, lets initU9Device pick and write back one value per
 * identifier, and publishes the choice through HY_SimResolve. The ZalleRen_HttpCallback given to
 * startWork then receives onSuccess or onFailed.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.ResultJsonParse;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_IsSimulator;
import com.mironia.utils.HY_Log;

import java.util.Map;

import org.json.JSONObject;

public class HY_LoginInit_Http implements UrlRequestCallBack {
private ZalleRen_HttpUtils mHttpUtils;

private Activity mActivity;
/**
 * Checked by startWork to skip a new post; set true in urlRequestStart and false when the request
 * ends or throws.
 */
public boolean isRunning = false;
private ZalleRen_HttpCallback httpCallback;
/**
 * Each source field starts empty, so initU9Device treats a source that was never read, or failed
 * to read, as absent.
 */
private String deviceFile = "", deviceStorage = "", deviceWeb = "";// 设备信息
private String imeiFile = "", imeiStorage = "", imeiWeb = "";// IMEI信息

public HY_LoginInit_Http() {
	mHttpUtils = new ZalleRen_HttpUtils();
}

public void startWork(Activity activity , String url, ZalleRen_HttpCallback httpCallback) {
	if (!isRunning) {
		HY_Log.d("开始u9初始化");
		this.httpCallback = httpCallback;
		mActivity = activity;
		ResultJsonParse parser = new com.mironia.net.HY_UserInfoParser();
		Map<String, String> init = ZalleRen_HttpUtils.getHYHttpRequest(mActivity);
		init.put("mac", HY_SimResolve.macAddress);
		init.put("coordinate_lat", ""+HY_SimResolve.latitude);
		init.put("coordinate_lng", ""+HY_SimResolve.longitude);
		// The type parameter is sent as the string "0".
		init.put("type", ""+0);
		init.put("mobile", HY_SimResolve.phoneNum);
		init.put("tel_op", HY_SimResolve.spType);
		// If any one of these five checks is true, brand_desc carries the fixed marker "moniqi"
		// instead of the device model.
		if ( HY_IsSimulator.isEmulator(mActivity) || HY_IsSimulator.isHasBlueTooth() ||
				HY_IsSimulator.isHasLightSensorManager(mActivity) || HY_IsSimulator.isFeatures(mActivity) ||
				HY_IsSimulator.checkIsNotRealPhone() ) {
			HY_Log.d("HUtils--Device--->模拟器");
			init.put("brand_desc", "moniqi");
		}else {
			HY_Log.d("HUtils--Device--->真机");
			init.put("brand_desc", HY_SimResolve.model);
		}
		// The post is asynchronous; its outcome comes back through urlRequestStart, urlRequestEnd
		// or urlRequestException on this object.
		mHttpUtils.doPost(activity, url, init, this, parser);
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
	// When result.obj is null, neither onSuccess nor onFailed is called.
	if(result!=null)
	try {
		if(result.obj!=null){
			ResponseResultVO resultVO = (ResponseResultVO) result.obj;
			// Status 0 means success; any other status is forwarded to onFailed as a string code
			// with the server message.
			if(resultVO.status!=0){
				httpCallback.onFailed(""+resultVO.status,resultVO.message);
			}else{
				// If data is not valid JSON, control jumps to the outer catch, which reports code
				// 9999.
				JSONObject device = new JSONObject(resultVO.data);
				// Each read has its own try, so a missing key or unreadable source leaves only
				// that field as it was, and the remaining reads still run.
				try {
					imeiWeb = device.getString("imei");
				} catch (Exception e) {
					HY_Log.e("imei号返回异常:"+e.toString());
				}
				try {
					deviceWeb = device.getString("device");
				} catch (Exception e) {
					HY_Log.e("device:返回异常:"+e.toString());
				}
				try {
					deviceStorage = com.mironia.utils.HY_Utils.getData(mActivity, "u9device", "");
					imeiStorage = com.mironia.utils.HY_Utils.getData(mActivity, "u9imei", "");
				} catch (Exception e) {
					e.printStackTrace();
					HY_Log.e("u9设备信息(存储)获取失败:" + e.toString());
				}
				try {
					deviceFile = com.mironia.utils.HY_Utils.getFile("u9device.txt");
				} catch (Exception e) {
					e.printStackTrace();
					HY_Log.e("Device--->u9device文件读取失败:" + e.toString());
				}
				try {
					imeiFile = com.mironia.utils.HY_Utils.getFile("u9imei.txt");
				} catch (Exception e) {
					e.printStackTrace();
					HY_Log.e("Device--->u9imei文件读取失败:" + e.toString());
				}
				// Must run after all six fields are filled, because it chooses among them.
				initU9Device();
				HY_Log.d("u9imeiWeb:" + imeiWeb + "#u9deviceWeb:" + deviceWeb);
				HY_Log.d("u9imeiStorage:" + imeiStorage + "#u9deviceStorage:"+ deviceStorage);
				HY_Log.d("u9imeiFile:" + imeiFile + "#u9deviceFile:" + deviceFile);
				// No data object is passed; callers read the resolved ids from HY_SimResolve.imei
				// and HY_SimResolve.deviceId.
				httpCallback.onSuccess(null, resultVO.message);
			}
			HY_Log.d("result:" + result.obj.toString());
		}
	} catch (Exception e) {
		HY_Log.e("网络异常，请稍后再试" + e.toString());
		httpCallback.onFailed("9999","初始化异常");
	}
}

@Override
public void urlRequestException(CallBackResult result) {
	isRunning = false;
	HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
			+ result.backString);
	// Transport failures use the same 9999 code as exceptions while handling a reply.
	httpCallback.onFailed("9999","初始化异常");
}

/**
 * Precedence differs per identifier: the IMEI prefers file, then storage, then server, while the
 * device id prefers server, then storage, then file. Example: imeiFile "", imeiStorage "A",
 * imeiWeb "B" writes "A" to u9imei.txt and sets imei to "A". When all three sources are empty,
 * HY_SimResolve keeps whatever value it already held.
 */
private void initU9Device() {
	if (!TextUtils.isEmpty(imeiFile)) {
		com.mironia.utils.HY_Utils.storageData(mActivity, "u9imei", imeiFile);
		com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiFile);
		HY_SimResolve.imei = imeiFile ;
	} else if (!TextUtils.isEmpty(imeiStorage)) {
		com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiStorage);
		HY_SimResolve.imei = imeiStorage ;
	} else if (!TextUtils.isEmpty(imeiWeb)) {
		com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiWeb);
		com.mironia.utils.HY_Utils.storageData(mActivity, "u9imei", imeiWeb);
		HY_SimResolve.imei = imeiWeb ;
	}
	if (!TextUtils.isEmpty(deviceWeb)) {
		com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceWeb);
		com.mironia.utils.HY_Utils.storageData(mActivity, "u9device", deviceWeb);
		HY_SimResolve.deviceId = deviceWeb ;
	} else if (!TextUtils.isEmpty(deviceStorage)) {
		com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceStorage);
		HY_SimResolve.deviceId = deviceStorage ;
	} else if (!TextUtils.isEmpty(deviceFile)) {
		com.mironia.utils.HY_Utils.storageData(mActivity, "u9device", deviceFile);
		com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceFile);
		HY_SimResolve.deviceId = deviceFile ;
	}
	HY_Log.d("imei:"+HY_SimResolve.imei);
	HY_Log.d("deviceId:"+HY_SimResolve.deviceId);
}


}
