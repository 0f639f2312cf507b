/*
 * Splash screen that reports portrait orientation and, when the splash stops, launches the
 * activity class named by the "MainActivity" value from HY_Utils.getManifestMeta.
 */
package com.zalleren.privacy;

import android.content.Intent;

import com.hy.gametools.manager.HY_SplashActivity;
import com.hy.gametools.manager.HY_Utils;

public class Game_SplashActivity extends HY_SplashActivity {

	@Override
	public boolean getIsLandscape() {
		return false;
	}

	@Override
	public void onSplashStop() {

		String main_activity = HY_Utils.getManifestMeta(Game_SplashActivity.this, "MainActivity");

		Intent intent = new Intent();
		intent.setClassName(Game_SplashActivity.this, main_activity);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

}
