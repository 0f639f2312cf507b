/*
 * Reads and writes the floating button's x, y and side in one SharedPreferences file chosen at
 * construction. The public constructor uses the default file, and subclasses pass their own name.
 */
package com.mironia.activity.floats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮球的位置（x、y 与是否贴右边），存在自己的 SharedPreferences 文件里。
 */
public class ZalleRen_PreferenceManager {
	private final SharedPreferences sp;

	public ZalleRen_PreferenceManager(Context context) {
		this(context, "zalleren_float");
	}

	protected ZalleRen_PreferenceManager(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public float getFloatX() {
		return sp.getFloat("floatX", 0);
	}

	public void setFloatX(float x) {
		// apply writes in the background, so a read right after a set sees the new value in memory
		// before the file is written.
		sp.edit().putFloat("floatX", x).apply();
	}

	public float getFloatY() {
		// Before anything is saved, reads give (0, 200) and not right-side, because the defaults
		// differ per key.
		return sp.getFloat("floatY", 200);
	}

	public void setFloatY(float y) {
		sp.edit().putFloat("floatY", y).apply();
	}

	public boolean isDisplayRight() {
		return sp.getBoolean("isDisplayRight", false);
	}

	public void setDisplayRight(boolean right) {
		sp.edit().putBoolean("isDisplayRight", right).apply();
	}
}
