/*
 * Opens the reward dialog with the given text on the UI thread unless it is already showing. The
 * verification dialog calls this after a successful submission when a gift count is set.
 */
package com.zalleren.antiaddiction;

import android.app.Activity;

import com.zalleren.antiaddiction.dialog.HY_RewardDialog;

/**
 * 打开奖励弹框（实名认证成功获得赠送时）
 */
public class OpenRewardDialogHelp {
	/** 弹框展示中为 true（由弹框设置和清除） */
	public static boolean isShowing = false;

	public static void openRewardDialog(final Activity activity, final String tips) {
		if (isShowing) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HY_RewardDialog.getInstance(activity).showDialog(tips);
			}
		});
	}
}
