package com.mironia.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.hy.gametools.utils.HY_ModelUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 模拟器检测。每个方法返回 true 表示“像模拟器”。
 */
public class HY_IsSimulator {
	/** Build properties, IMEI, CPU and network checks (HY_ModelUtil). */
	public static boolean isEmulator(Context context) {
		return HY_ModelUtil.isEmulator(context);
	}

	/** True when the device has no Bluetooth adapter, or one without a name. */
	public static boolean isHasBlueTooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return true;
		}
		try {
			return adapter.getName() == null;
		} catch (SecurityException e) {
			return false;
		}
	}

	/** True when there is no light sensor. */
	public static boolean isHasLightSensorManager(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
	}

	/** True for the build values emulators carry, or a device without a camera flash. */
	public static boolean isFeatures(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys") || Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/** True when /proc/cpuinfo names an Intel or AMD CPU (PCs running an emulator). */
	public static boolean checkIsNotRealPhone() {
		try {
			String cpu = new String(Files.readAllBytes(new File("/proc/cpuinfo").toPath()), StandardCharsets.UTF_8).toLowerCase();
			return cpu.contains("intel") || cpu.contains("amd");
		} catch (Exception e) {
			return false;
		}
	}
}
