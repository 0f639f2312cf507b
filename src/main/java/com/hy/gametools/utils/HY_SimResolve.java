/*
 * Fills public static fields with device details in one pass, so the values are shared
 * process-wide and are only current after getDeviceInfo has run. Telephony, Wi-Fi and location are
 * each read in their own try block, so a failure in one does not stop the others.
 */
package com.hy.gametools.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备与 SIM 卡信息。getDeviceInfo 读出能读到的值；没有权限或读不到的保持原值。
 */
public class HY_SimResolve {
	public static String phoneNum = "";
	public static String imei = "";
	public static String model = "";
	public static String macAddress = "";
	/** 运营商 */
	public static String spType = "";
	public static String androidId = "";
	public static String deviceId = "";
	public static double latitude;
	public static double longitude;

	public static void getDeviceInfo(Context context) {
		model = Build.MODEL;
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The calls run in order and stop at the first SecurityException, so a failure on
		// getLine1Number also skips imei and deviceId.
		try {
			spType = tm.getSimOperatorName();
			phoneNum = tm.getLine1Number();
			imei = tm.getImei();
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			HY_Log.d("读取电话信息无权限:" + e.getMessage());
		}
		// Falls back to ANDROID_ID whenever deviceId is null or empty, including after a
		// permission failure on the first run.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = androidId;
		}
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			macAddress = wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			HY_Log.d("读取mac失败:" + e);
		}
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// On a first call with no cached network fix, latitude and longitude stay 0.0.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			HY_Log.d("读取位置无权限:" + e.getMessage());
		}
	}
}
