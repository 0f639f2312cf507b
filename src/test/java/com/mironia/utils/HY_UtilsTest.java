/*
 * Robolectric tests that the com.mironia.utils HY_Utils and the com.hy.gametools.manager HY_Utils
 * agree. The two are mixed within each test, so a value written through one must be read back
 * through the other, and resource names must resolve to the same ids in the app's R. Unknown names
 * give 0 and unknown settings give an empty string. The plan-id test changes a shared static field
 * and puts it back afterwards. The click test moves only main-looper time.
 */
package com.mironia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mrjh.tt.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules the shared helper stands on: names to resources, one store for both names, settings. */
@RunWith(RobolectricTestRunner.class)
public class HY_UtilsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void resourcesAreFoundByName() {
		// The assertion compares with text, so getStringId returns the string's value, not its id.
		assertEquals("去设置", HY_Utils.getStringId(ctx, "u9pay_confirm_btn"));
		// The gametools variant takes name, type and context in a different order from the other
		// class.
		assertEquals(R.string.u9pay_close_btn, com.hy.gametools.manager.HY_Utils.getId("u9pay_close_btn", "string", ctx));
		assertEquals(R.anim.translate_checkbox_shake, HY_Utils.getId(ctx, "translate_checkbox_shake", "anim"));
		// A missing resource name yields 0 instead of an exception.
		assertEquals(0, HY_Utils.getLayoutId(ctx, "no_such_layout"));
	}

	@Test
	public void bothNamesShareOneStore() throws Exception {
		// The JSONObject is read back through the other class as its string form, with "" as the
		// default.
		HY_Utils.storageData(ctx, "AccountInfo", new JSONObject().put("player1", "pw"));
		assertEquals("pw", new JSONObject(com.hy.gametools.manager.HY_Utils.getData(ctx, "AccountInfo", "")).getString("player1"));
		com.hy.gametools.manager.HY_Utils.storageData(ctx, "agree", true);
		assertTrue(HY_Utils.getData(ctx, "agree", false));
		// A key never written returns the default that was passed.
		assertEquals("none", HY_Utils.getData(ctx, "missing", "none"));
	}

	@Test
	public void settingsManifestAndPlanId() {
		assertEquals("", HY_Utils.getHYConfigDecide(ctx, "no_such_key"));
		assertEquals("1000", HY_Utils.getZalleRenId(ctx));
		assertEquals("HyAndroid", HY_Utils.getHYChannelType(ctx));
		// The plan id a tracker writes reaches every later reader.
		HY_Constants.PLAN_ID = "plan7";
		try {
			assertEquals("plan7", HY_Utils.getPlanId(ctx));
		} finally {
			// Reset in finally so a failed assertion cannot leave "plan7" in the static field for
			// later tests.
			HY_Constants.PLAN_ID = "";
		}
	}

	@Test
	public void secondClickWithinHalfASecondIsIgnored() {
		// Only looper idling advances the clock here, so the half-second window is measured on
		// that emulated uptime.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.idleFor(Duration.ofSeconds(1));
		assertFalse(HY_Utils.isFastDoubleClick());
		main.idleFor(Duration.ofMillis(200));
		// 200 ms after the previous call is inside 500 ms, so it counts as a double click.
		assertTrue(HY_Utils.isFastDoubleClick());
		main.idleFor(Duration.ofMillis(600));
		// 600 ms after the second call, and 800 ms after the first, is outside the window
		// whichever call set the last time.
		assertFalse(HY_Utils.isFastDoubleClick());
	}
}
