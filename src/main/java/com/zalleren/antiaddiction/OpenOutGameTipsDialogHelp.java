/*
 * Opens the exit-game tips dialog on the UI thread with the given tip type and text, skipping the
 * request while that dialog is showing.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;

import com.zalleren.antiaddiction.dialog.HY_OutGameTipsDialog;

/**
 * 打开退出游戏提示弹框（5秒后自动消失）
 */
public class OpenOutGameTipsDialogHelp {
	/** 弹框展示中为 true（由弹框设置和清除） */
	public static boolean isShowing = false;

	public static void openOutGameTipsDialog(final Activity activity, final int tipsType, final String tips) {
		if (isShowing) {
			return;
		}
		// Background callers can use this too, because runOnUiThread moves the work to the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HY_OutGameTipsDialog.getInstance(activity).showDialog(activity, tipsType, tips);
			}
		});
	}
}
