/*
 * The same position store as its parent, using a separate preferences file name.
 */
package com.mironia.activity.floats;

import android.content.Context;

/**
 * H5 活动悬浮球的位置，与主悬浮球分开存放。
 */
public class ZalleRen_H5GameFloatView_PreferenceManager extends ZalleRen_PreferenceManager {
	public ZalleRen_H5GameFloatView_PreferenceManager(Context context) {
		super(context, "zalleren_h5game_float");
	}
}
