/*
 * Base activity that gates startup on a stored privacy-consent flag, then shows a full-screen
 * image for a fixed time before handing control to the subclass. onCreate sets the orientation and
 * either goes straight to showSplash when the flag is already stored, or shows the consent dialog.
 * In that dialog, agreeing stores the flag and continues, and refusing finishes the activity.
 * showSplash builds the image view and posts onSplashStop to the main looper after the delay.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.hy.gametools.utils.Constants;
import com.zalleren.privacy.HY_Permission_Dialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏基类：未同意隐私协议时先弹同意框（同意后保存，不同意关闭），然后展示闪屏，稍后调用 onSplashStop()。
 */
public abstract class HY_SplashActivity extends Activity {
	private static final String agreePrivacyKey = "agreePrivacyKey";
	/**
	 * Milliseconds between setContentView and onSplashStop.
	 */
	private static final int SPLASH_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getIsLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only the exact string "1" counts as agreed; the default and any other stored value bring
		// the dialog back.
		if ("1".equals(HY_Utils.getData(this, agreePrivacyKey, ""))) {
			showSplash();
			return;
		}
		new HY_Permission_Dialog(this, new HY_Permission_Dialog.PermissionAgreeCallback() {
			@Override
			public void agree() {
				// Stored before showSplash, so a later launch skips the dialog even if this splash
				// is cut short.
				HY_Utils.storageData(HY_SplashActivity.this, agreePrivacyKey, "1");
				showSplash();
			}

			@Override
			public void disAgree() {
				finish();
			}
		}).showDialog();
	}

	private void showSplash() {
		ImageView splash = new ImageView(this);
		splash.setBackgroundColor(getBackgroundColor());
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			// Every root asset whose name starts with the prefix is decoded; with several matches,
			// the last one listed stays shown, since each replaces the previous bitmap.
			for (String name : getAssets().list("")) {
				if (name.startsWith(Constants.SPLASH_PIC_ASSETS)) {
					InputStream in = getAssets().open(name);
					splash.setImageBitmap(BitmapFactory.decodeStream(in));
					in.close();
				}
			}
		} catch (IOException e) {
			// 没有闪屏图时只显示背景色
		}
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_TIME);
	}

	/** 闪屏背景色，默认白色 */
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	/** 是否横屏，默认竖屏 */
	public boolean getIsLandscape() {
		return false;
	}

	/** 闪屏结束 */
	public abstract void onSplashStop();
}
