/*
 * Adds showShort, which only calls the inherited show with the same arguments.
 */
package com.hy.gametools.utils;

import android.content.Context;

/** com.mironia.utils.HY_ToastUtils under another name. */
public class ToastUtils extends com.mironia.utils.HY_ToastUtils {
	public static void showShort(Context context, String msg) {
		show(context, msg);
	}
}
