/*
 * Lazily created singleton that forwards application and activity lifecycle events to the tracking
 * helper classes it imports. initApplication must run first, during Application setup: it writes
 * the plan id through two helpers and only then calls each helper's init. The activity hooks call
 * into the helpers on create, resume and pause, and applicationDestroy reports app exit; the other
 * hooks do nothing.
 */
package com.hy.gametools.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.utils.GdtActionUpdataHelper;

/**
 * 统计插件：把生命周期交给各个上报 SDK（快手、头条、UC、广点通）；每个 SDK 只在自己的分包渠道启动。
 */
public class HY_StatSDK {

	private static HY_StatSDK instance;

	/**
	 * synchronized so two threads calling at once cannot each build an instance.
	 */
	public static synchronized HY_StatSDK getInstance() {
		if (instance == null) {
			instance = new HY_StatSDK();
		}
		return instance;
	}

	public void initApplication(Application application) {
		// 分包渠道先写入 PLAN_ID，各 SDK 初始化时读它
		HY_TouTiaoTrack.setPlanId(application);
		GdtActionUpdataHelper.setPlanId(application);
		HY_TouTiaoTrack.init(application);
		HY_MonitorUtils.init(application);
		HY_UcGismUtils.init(application);
		GdtActionUpdataHelper.initGDTActionSDK(application);
	}

	public void applicationInit(Activity activity, boolean isLandscape) {
	}

	// 自有渠道：退出走渠道的退出界面
	public boolean isChannelQuitUI() {
		return true;
	}

	public void onCreate(Activity activity) {
		HY_TouTiaoTrack.initToutiao(activity);
		GdtActionUpdataHelper.appStartAction(activity);
		HY_UcGismUtils.setOnLaunchApp();
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
		// Resume and pause call the same two helpers in the same order; a helper added to one
		// should be added to the other so its calls stay paired.
		HY_MonitorUtils.onPageResume(activity);
		HY_TouTiaoTrack.touTiaoOnResume(activity);
	}

	public void onPause(Activity activity) {
		HY_MonitorUtils.onPagePause(activity);
		HY_TouTiaoTrack.touTiaoOnPause(activity);
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void applicationDestroy(Activity activity) {
		// Exit is reported only here; per-activity onDestroy reports nothing.
		HY_UcGismUtils.setUcExitApp();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
