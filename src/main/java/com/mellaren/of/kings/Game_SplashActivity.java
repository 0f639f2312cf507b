/*
 * Shows a portrait splash screen. Its background colour comes from the HY_GAME_COLOR manifest
 * entry, and it falls back to white when that entry is empty. When the splash ends, it opens
 * EmpireActivity and closes itself. On first creation and on each later intent, it checks whether
 * the vivo game centre launched it and, if so, tells the IF singleton.
 */
package com.mellaren.of.kings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.hy.gametools.manager.HY_SplashActivity;
import com.hy.gametools.manager.HY_Utils;

import org.hcg.IF.IF;

public class Game_SplashActivity extends HY_SplashActivity {
	private String splash_color = "";

	public int getBackgroundColor() {
		// The value is re-read on every call and kept in the field; Color.parseColor throws
		// IllegalArgumentException for a non-empty string it cannot parse.
		splash_color = HY_Utils.getManifestMeta(this, "HY_GAME_COLOR");
		if (!TextUtils.isEmpty(splash_color)) {
			return Color.parseColor(splash_color);
		}
		return Color.WHITE;
	}

	public void onSplashStop() {
		startActivity(new Intent(this, EmpireActivity.class));
		// Finishing removes the splash from the back stack, so pressing back from EmpireActivity
		// does not return here.
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkStartFromGameCenter(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		checkStartFromGameCenter(intent);
	}
	
	private void checkStartFromGameCenter(Intent intent) {
		//检查是否从游戏中心启动，兼容VIVO
		if (null != intent && "com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
			// The notice is skipped when getInstance returns null.
			if (null != IF.getInstance()) {
				IF.getInstance().startFromPlatform(1);
			}
		}
	}

	public boolean getIsLandscape() {
		return false;
	}
}
