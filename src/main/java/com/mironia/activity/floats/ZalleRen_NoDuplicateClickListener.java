/*
 * Forwards a click only if at least 1000 ms have passed since the last forwarded one. For example,
 * clicks at t, t+400 and t+1100 forward the first and third.
 */
package com.mironia.activity.floats;

import android.view.View;

/**
 * 防重复点击：距上次点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略。
 */
public abstract class ZalleRen_NoDuplicateClickListener implements View.OnClickListener {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	public abstract void onNoDuplicateClick(View v);

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDuplicateClick(v);
		}
	}
}
