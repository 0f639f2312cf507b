/*
 * Drives the quit screen inside the host Activity: init must run first to set the layout and wire
 * both buttons, and only after that can onClick receive clicks.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Utils;

/**
 * 退出游戏界面（type 13）："退出游戏" 关闭界面并回调 ZalleRen_SDK.quitCallback.onSuccess；"继续游戏" 只关闭界面。
 */
public class ZalleRen_Quit_Game implements View.OnClickListener {
	private Activity mActivity;
	private Button mQuitBtn, mStayBtn;

	public ZalleRen_Quit_Game(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_login_quite_game"));
		mQuitBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_game_btn"));
		mStayBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_quite_stay_btn"));
		mQuitBtn.setOnClickListener(this);
		mStayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The Activity is finished for either button before any callback. quitCallback runs only
		// for the quit button and only when it is set, so the stay button just closes the screen.
		mActivity.finish();
		if (v == mQuitBtn && ZalleRen_SDK.quitCallback != null) {
			ZalleRen_SDK.quitCallback.onSuccess("退出游戏");
		}
	}
}
