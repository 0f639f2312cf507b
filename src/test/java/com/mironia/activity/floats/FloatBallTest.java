/*
 * Robolectric tests for the floating ball that ZalleRen_FloatManager adds as a window over a game
 * Activity, and for the separate H5 game ball and the page it opens. Each test builds a bare host
 * Activity with FloatFixture.game, seeds a logged-in account with FloatFixture.login, calls
 * createView, and then finds the newest ball among the window manager's views with
 * FloatFixture.window. Gestures are synthetic MotionEvents fed straight into onTouchEvent.
 * Time-driven behaviour is reached either by advancing the main looper with idle or idleFor, or by
 * polling with TestSupport.until. Icons are compared by the resource id their drawable was created
 * from, not by pixels.
 */
package com.mironia.activity.floats;

import static com.mironia.activity.floats.FloatFixture.drawable;
import static com.mironia.activity.floats.FloatFixture.game;
import static com.mironia.activity.floats.FloatFixture.login;
import static com.mironia.activity.floats.FloatFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mironia.utils.HY_Constants;
import com.mrjh.tt.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

	/**
	 * With no offset applied, the event's raw coordinates equal the given x and y, so a handler
	 * that places the window from getRawX/getRawY sees the same numbers. Calling onTouchEvent
	 * directly skips dispatch and any touch listener the view might have.
	 */
	private static void touch(View v, int action, float x, float y) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Only resource-backed drawables carry this id; the tests compare it with
	 * FloatFixture.drawable, which resolves a drawable name to its id.
	 */
	private static int icon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The drag runs from a down at (10,10) to an up at (250,300). The expected stored y of 290 is
	 * the final y of 300 less the down y of 10, and an x of 250 lies on the right half, so
	 * isDisplayRight must read true.
	 */
	@Test
	public void ballDragsSnapsSavesDimsHidesAndGoes() throws Exception {
		Activity act = game();
		login("ball", "");// no mobile: red icons
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createView();
		ZalleRen_FloatView ball = window(act, ZalleRen_FloatView.class);
		assertEquals(drawable(act, "u9pay_float_light_red"), icon(ball));

		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_MOVE, 200, 300);
		touch(ball, MotionEvent.ACTION_UP, 250, 300);// right half of the screen
		// One second of looper time lets anything posted by the up event settle before the stored
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A fresh preference manager on the same context checks what was persisted, not state held
		// inside the ball.
		ZalleRen_PreferenceManager prefs = new ZalleRen_PreferenceManager(act);
		assertTrue(prefs.isDisplayRight());
		assertEquals(290f, prefs.getFloatY(), 0);
		// Window layout params hold ints, so the stored float x is truncated before it is compared
		// with the ball's actual x.
		assertEquals((int) prefs.getFloatX(), ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

		TestSupport.until(ball::isHide);// 3 s idle dims it, 600 ms later it hides at the edge
		assertEquals(drawable(act, "u9pay_float_dark_right_red"), icon(ball));

		// After removeView, FloatFixture.window must find no ZalleRen_FloatView left among the
		// window views.
		fm.removeView();
		assertNull(window(act, ZalleRen_FloatView.class));
	}

	/**
	 * Down and up only 1 px apart count as a tap rather than a drag. Because this account has a
	 * mobile number, the plain light icon is expected instead of the red one.
	 */
	@Test
	public void tapOpensTheAccountCentre() throws Exception {
		Activity act = game();
		login("tap", "13800000001");
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createView();
		ZalleRen_FloatView ball = window(act, ZalleRen_FloatView.class);
		assertEquals(drawable(act, "u9pay_float_light"), icon(ball));
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 11, 11);
		// Fifty milliseconds of looper time lets the click's posted work start the activity before
		// the intent queue is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(ZalleRen_FloatGameCenter.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		fm.removeView();
	}

	@Test
	public void vipRefreshRedrawsTheBall() throws Exception {
		Activity act = game();
		// login returns the same JSONObject it put into the server's user map, so the later put
		// changes what the server answers on the next fetch.
		JSONObject account = login("vip", "13800000002");
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createView();
		ZalleRen_FloatView before = window(act, ZalleRen_FloatView.class);
		account.put("is_news", 1);
		// The VIP refresh re-reads the account. Even though this account has a mobile, is_news=1
		// is what the red icon on the new ball is expected to reflect.
		fm.notifGetXinYaoVipInfo(act);
		// Polls until the newest ball is a different instance, showing that the refresh replaces
		// the window view rather than updating the old icon in place.
		TestSupport.until(() -> window(act, ZalleRen_FloatView.class) != before);
		ZalleRen_FloatView after = window(act, ZalleRen_FloatView.class);
		assertNotSame(before, after);
		assertEquals(drawable(act, "u9pay_float_light_red"), icon(after));
		fm.removeView();
	}

	@Test
	public void h5BallOpensTheH5GamePageAndItsQuitClosesIt() throws Exception {
		Activity act = game();
		login("h5", "13800000003");
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createView();
		// The H5 ball appears only after checkIsShowH5GameFloat's request is answered, which is
		// why the next line polls for the window.
		fm.checkIsShowH5GameFloat(act);
		TestSupport.until(() -> window(act, ZalleRen_H5game_FloatView.class) != null);
		ZalleRen_H5game_FloatView h5 = window(act, ZalleRen_H5game_FloatView.class);
		touch(h5, MotionEvent.ACTION_DOWN, 10, 10);
		touch(h5, MotionEvent.ACTION_UP, 10, 10);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("isFloatEnter", false));
		String url = intent.getStringExtra("url");
		// The URL must start at the server's /h5game/index with a ChannelId and must carry the
		// guid and token that login gave this account (g_h5, tok_h5).
		assertTrue(url, url.startsWith(stubserver.StubServer.baseUrl() + "/h5game/index?ChannelId=") && url.contains("&guid=g_h5&token=tok_h5"));

		// Building the page from the very intent the ball produced checks the hand-off from ball
		// to page end to end.
		ZalleRen_H5Game_WebActivity page = Robolectric.buildActivity(ZalleRen_H5Game_WebActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) FloatFixture.view(page, "zalleren_h5game_webview")).getLastLoadedUrl());
		FloatFixture.click(page, "hy_game_quite");
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());// float mode goes back to the game, not to MainActivity
		fm.removeView();
		// removeView takes the H5 ball off as well as the main ball.
		assertNull(window(act, ZalleRen_H5game_FloatView.class));
	}

	/**
	 * Here the ball is removed before the H5 request is answered, and a late answer must not add
	 * an H5 ball window.
	 */
	@Test
	public void h5AnswerAfterTheBallIsGoneBringsNoBallBack() throws Exception {
		Activity act = game();
		login("late", "13800000005");
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createView();
		fm.checkIsShowH5GameFloat(act);
		fm.removeView();
		// s is used only to read the server's request log.
		StubServer s = StubServer.start();
		// Other tests post to the same URL, so the guid check makes sure the request seen is this
		// test's own.
		TestSupport.until(() -> s.last(HY_Constants.URL_H5GAME_FloatView) != null
				&& "g_late".equals(s.last(HY_Constants.URL_H5GAME_FloatView).params.get("guid")));
		Thread.sleep(300);// the answer reaches the main looper
		// Idling runs whatever the late answer posted to the main thread, so the null check that
		// follows sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(window(act, ZalleRen_H5game_FloatView.class));
	}

	/**
	 * createH5GameFloatView is called directly, with no server answer to supply a page URL. A tap
	 * must then show the toast and start no activity.
	 */
	@Test
	public void h5BallWithoutUrlToasts() throws Exception {
		Activity act = game();
		login("h5empty", "13800000004");
		ZalleRen_FloatManager fm = new ZalleRen_FloatManager(act);
		fm.createH5GameFloatView("1");
		ZalleRen_H5game_FloatView h5 = window(act, ZalleRen_H5game_FloatView.class);
		touch(h5, MotionEvent.ACTION_DOWN, 10, 10);
		touch(h5, MotionEvent.ACTION_UP, 10, 10);
		assertEquals("打开地址为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
