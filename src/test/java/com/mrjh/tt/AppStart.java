/*
 * Instead of asserting anything, the run follows the app from the splash activity. Each looper
 * step builds the activity from the next started intent, so the last one built becomes top. When
 * emulated time runs out, it reads every attached window root from the framework's
 * WindowManagerGlobal, prints their visible texts and composes them into one bitmap. NATIVE
 * graphics mode makes draw() produce real pixels.
 */
package com.mrjh.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The start (not part of the test run): Robolectric is the app's host here. Starts the stand-in server, launches the
 * launcher activity, lets the app run on its own (activities it starts are started too), then prints the text of the
 * views on the screen it reaches and saves a PNG of that screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Called only so the server is listening before the splash activity sends requests.
		TestSupport.server();
		Activity top = Robolectric.buildActivity(com.zalleren.privacy.Game_SplashActivity.class).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		// The deadline is on uptime, which idleFor advances, so the loop takes about 15000 / 200 =
		// 75 steps whatever the wall-clock speed.
		long end = SystemClock.uptimeMillis() + 15_000;
		while (SystemClock.uptimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Pops one intent per step; several started in one step are picked up in the following
			// steps.
			Intent next = shadowOf(app).getNextStartedActivity();
			// Intents without an explicit component, such as implicit actions, are skipped.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				top = Robolectric.buildActivity(type, next).setup().get();
			}
		}
		System.out.println("== screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
		List<View> roots = rootViews();
		for (View root : roots) {
			printTexts(root);
		}
		File out = new File(System.getProperty("user.dir"), "target/screen.png");
		save(top, roots, out);
		System.out.println("== saved " + out);
	}

	@SuppressWarnings("unchecked")
	private static List<View> rootViews() throws Exception {
		// Hidden framework class reached by reflection; its mViews list holds the root view of
		// every added window, dialogs included.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		return (List<View>) views.get(instance);
	}

	/**
	 * Walks depth first; a view that is not VISIBLE is skipped together with its whole subtree.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static void save(Activity top, List<View> roots, File out) throws Exception {
		View screen = top.getWindow().getDecorView();
		// Clamped to 1 because createBitmap rejects a zero size, which a window that was never
		// laid out would give.
		int w = Math.max(1, screen.getWidth());
		int h = Math.max(1, screen.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black shows wherever no view paints.
		canvas.drawColor(Color.BLACK);
		screen.draw(canvas);
		for (View root : roots) {
			// The decor view is already drawn, and zero-size roots have nothing to draw.
			if (root == screen || root.getWidth() == 0 || root.getHeight() == 0) {
				continue;
			}
			int x = 0;
			int y = 0;
			if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				// Gravity 0 is treated as centred; for example w = 1080 and a root 800 wide gives
				// x = (1080 - 800) / 2 = 140, while RIGHT with lp.x = 20 gives 1080 - 800 - 20 =
				// 260.
				int g = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
				x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? lp.x
						: (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - root.getWidth() - lp.x : (w - root.getWidth()) / 2;
				y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? lp.y
						: (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight() - lp.y : (h - root.getHeight()) / 2;
			}
			// save/restore keeps each root's translation from adding to the next.
			canvas.save();
			canvas.translate(x, y);
			root.draw(canvas);
			canvas.restore();
		}
		// Creates target/ when it is not there yet.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
