/*
 * HY_StateActivityStub implements these. isChannelQuitUI decides in HY_GameProxy.exit between the
 * channel's exit screen and the game's own onGameExit; initApplication runs from
 * HY_Application.onCreate before any activity exists, while applicationInit takes the first
 * activity and its orientation.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 插件生命周期接口，HY_GameProxy 把生命周期转给它。
 */
public interface HY_ActivityStub {
	void applicationInit(Activity context, boolean isLandscape);

	boolean isChannelQuitUI();

	void onCreate(Activity context);

	void onStop(Activity context);

	void onResume(Activity context);

	void onPause(Activity context);

	void onRestart(Activity context);

	void onDestroy(Activity context);

	void applicationDestroy(Activity activity);

	void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onSaveInstanceState(Bundle outState);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

	void initApplication(Application context);
}
