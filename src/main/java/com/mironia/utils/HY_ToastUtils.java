/*
 * Shows msg as a short Toast on the given context. Toast.makeText needs a thread with a Looper,
 * such as the main thread.
 */
package com.mironia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。com.hy.gametools.utils 的 HY_ToastUtils、ToastUtils 是它的其它名字（子类）。
 */
public class HY_ToastUtils {
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
