/*
 * Opens the minors' online-time limit dialog on the UI thread and hands it the caller's event
 * callback, tip type and text. The request is ignored while that dialog is already showing.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;

import com.zalleren.antiaddiction.dialog.HY_OnlineTimeLimitDialog;

/**
 * 打开未成年在线时长限制弹框
 */
public class OpenTimeLimitDialogHelp {
	/** 弹框展示中为 true（由弹框设置和清除） */
	public static boolean isShowing = false;

	public static void openTimeLimitDialog(final Activity activity, final HY_OnlineTimeLimitDialog.EventCallBack eventCallBack, final int tipsType, final String tips) {
		if (isShowing) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HY_OnlineTimeLimitDialog.getInstance(activity).showDialog(activity, eventCallBack, tipsType, tips);
			}
		});
	}
}
