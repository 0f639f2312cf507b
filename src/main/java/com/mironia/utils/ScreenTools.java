/*
 * Draws a view into an ARGB bitmap and writes it as a PNG under the application's external
 * Pictures directory, so the one-tap registration screen with its account details is kept as an
 * image. A single lazily created instance holds the application context taken from whichever
 * context first asks for it.
 */
package com.mironia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏：保存一键注册的账号密码界面，方便玩家找回账号。
 */
public class ScreenTools {
	private static ScreenTools instance;
	private final Context mContext;

	private ScreenTools(Context context) {
		// Only the application context is stored, so the shared instance never holds on to the
		// Activity or other context it was built from.
		mContext = context.getApplicationContext();
	}

	public static ScreenTools getInstance(Context context) {
		// The first caller's context decides the instance; later calls return it and ignore their
		// argument.
		if (instance == null) {
			instance = new ScreenTools(context);
		}
		return instance;
	}

	/** Once the view is laid out, saves it as a PNG in the app's Pictures folder. */
	public void saveOneKeyLoginScreenshot(Activity activity, final View view) {
		// The capture is queued on the view's UI thread and runs after work already queued there,
		// such as a pending layout pass.
		view.post(new Runnable() {
			@Override
			public void run() {
				// A view that has not been measured yet has zero size, and createBitmap throws for
				// a zero width or height, so nothing is saved then.
				if (view.getWidth() <= 0 || view.getHeight() <= 0) {
					return;
				}
				Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				// The millisecond timestamp in the name, as in account_<millis>.png, keeps each
				// capture from overwriting an earlier one.
				File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
				// Any exception while opening or writing is logged, not thrown, and
				// try-with-resources closes the stream either way.
				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					HY_Log.d("账号截图已保存:" + file);
				} catch (Exception e) {
					HY_Log.e("账号截图保存失败:" + e);
				}
			}
		});
	}
}
