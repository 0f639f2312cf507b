/*
 * Opens the real-name verification dialog on the UI thread and passes the caller's callback and
 * gift count straight into it. The request is dropped while the dialog's isShowing flag is set.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;

import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;

/**
 * 打开实名认证弹框
 */
public class OpenAuthenticationDialogHelp {
	/** 弹框展示中为 true（由弹框设置和清除） */
	public static boolean isShowing = false;

	/**
	 * @param success_verify_gift 认证成功的赠送次数，大于0时认证成功后展示奖励弹框
	 */
	public static void toAuthenticationActivity(final Activity activity, final HY_AuthenticationDialog.AuthenticationCallback callback, final int success_verify_gift) {
		if (isShowing) {
			return;
		}
		// runOnUiThread lets background callers open the dialog, and on the UI thread it runs the
		// work at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new HY_AuthenticationDialog(activity, callback, success_verify_gift).showDialog();
			}
		});
	}
}
