/*
 * Thin wrapper over android.util.Log at debug, info and error levels; the one-argument forms use
 * the tag "HY".
 */
package com.mironia.utils;

import android.util.Log;

/**
 * SDK 日志。com.hy.gametools.utils 的 HY_Log、HyLog、Logger 是它的其它名字（子类）。
 */
public class HY_Log {
	public static final String TAG = "HY";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf makes a null message log as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
