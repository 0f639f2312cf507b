/*
 * Robolectric tests for the web-backed screens: the forum page and its JavaScript bridge, the
 * service-terms page, the H5 game page's splash mode, and the red-pack dialog. Pages are started
 * with Robolectric.buildActivity and an Intent carrying url and title extras. WebView state is
 * read through ShadowWebView, which records the last loaded URL and the chrome client and
 * JavaScript interfaces the page registered. FloatFixture.server points the SDK's URL constants at
 * the StubServer before pages build requests, and server answers are awaited with
 * TestSupport.until.
 */
package com.mironia.activity.floats;

import static com.mironia.activity.floats.FloatFixture.click;
import static com.mironia.activity.floats.FloatFixture.game;
import static com.mironia.activity.floats.FloatFixture.login;
import static com.mironia.activity.floats.FloatFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hy.gametools.utils.EventCenter;
import com.mironia.dialog.floats.HY_GameActivityShowDialog;
import com.mironia.dialog.floats.HY_ShowGameActivityHelp;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.mrjh.tt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Looks a view up by its id name and wraps it in its shadow; the cast throws if that id names
	 * a view that is not a WebView.
	 */
	private static ShadowWebView web(Activity act, String id) {
		return shadowOf((WebView) view(act, id));
	}

	@Test
	public void forumPageAndItsJsBridge() throws Exception {
		FloatFixture.server();
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18731/bbs/index").putExtra("title", "心耀会员中心");
		ZalleRen_FloatBBSActivity page = Robolectric.buildActivity(ZalleRen_FloatBBSActivity.class, intent).setup().get();
		ShadowWebView web = web(page, "zalleren_bss_webview");
		assertEquals("http://127.0.0.1:18731/bbs/index", web.getLastLoadedUrl());
		assertEquals("心耀会员中心", ((TextView) view(page, "zalleren_bbs_title_text")).getText().toString());
		// The chrome client's progress callback is driven by hand: at 40 the progress bar must
		// show, and at 100 it must be gone.
		web.getWebChromeClient().onProgressChanged((WebView) view(page, "zalleren_bss_webview"), 40);
		assertEquals(View.VISIBLE, view(page, "zalleren_bbs_pro").getVisibility());
		web.getWebChromeClient().onProgressChanged((WebView) view(page, "zalleren_bss_webview"), 100);
		assertEquals(View.GONE, view(page, "zalleren_bbs_pro").getVisibility());

		// The bridge is fetched under the name "android" it was registered with, and its methods
		// are called from Java the way page script would call them.
		ZalleRen_FloatBBSActivity.JavaScriptinterface android = (ZalleRen_FloatBBSActivity.JavaScriptinterface) web.getJavascriptInterface("android");
		android.bindPhone();
		// bindPhone must start a screen with type 10, the same type the login tests use to open
		// phone binding.
		assertEquals(10, shadowOf(page).getNextStartedActivity().getIntExtra("type", -1));
		EventCenter.get().notifyBindPhoneChange(true);// what the bind-phone screen sends after a bind
		// The page answers script by loading a javascript: URL, so the last loaded URL shows which
		// callback ran and its argument (1 for bound).
		TestSupport.until(() -> "javascript:appCallBack('isBindPhone',1)".equals(web.getLastLoadedUrl()));

		android.setClipboardData("HB2024");
		// The callback argument 0 is expected once the clipboard has been written; the next line
		// checks the clipboard holds the exact text.
		TestSupport.until(() -> "javascript:appCallBack('setClipboardData',0)".equals(web.getLastLoadedUrl()));
		assertEquals("HB2024", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		android.setGameIsInvisible("0");
		// The default passed to getData is "1", so only a real write by setGameIsInvisible makes
		// this read "0".
		assertEquals("0", HY_Utils.getData(page, "isInvisibleGameEntrance", "1"));

		android.closeActivity();
		assertTrue(page.isFinishing());
		// A second page is built because the first one is already finishing, so its back button
		// can be tested on a live activity.
		ZalleRen_FloatBBSActivity other = Robolectric.buildActivity(ZalleRen_FloatBBSActivity.class, intent).setup().get();
		click(other, "zalleren_bbs_back_btn");
		assertTrue(other.isFinishing());

		// The terms page reuses the forum layout's webview id; this checks only that the url extra
		// is loaded.
		Intent terms = new Intent().putExtra("url", "http://127.0.0.1:18731/h5/privacy.html").putExtra("isAntiaddiction", true);
		ZalleRen_ServiceTermActivity termsPage = Robolectric.buildActivity(ZalleRen_ServiceTermActivity.class, terms).setup().get();
		assertEquals("http://127.0.0.1:18731/h5/privacy.html", web(termsPage, "zalleren_bss_webview").getLastLoadedUrl());
	}

	/**
	 * With no extras, the H5 page runs in splash mode. The first instance loads the kaiping page
	 * and stays open, and the second instance finishes and starts the game's splash activity, so
	 * state kept between the two decides the branch. The two instances must run in this order.
	 */
	@Test
	public void h5GameSplashModeShowsTheGameOnceThenTheMainActivity() throws Exception {
		FloatFixture.server();
		ZalleRen_H5Game_WebActivity first = Robolectric.buildActivity(ZalleRen_H5Game_WebActivity.class).setup().get();
		TestSupport.until(() -> (StubServer.baseUrl() + "/h5game/kaiping").equals(web(first, "zalleren_h5game_webview").getLastLoadedUrl()));
		assertFalse(first.isFinishing());
		// app_id must equal HY_Constants.APPID, which FloatFixture.server set to "1000".
		assertEquals(HY_Constants.APPID, StubServer.start().last(HY_Constants.URL_H5GAME_KAIPING).params.get("app_id"));

		ZalleRen_H5Game_WebActivity second = Robolectric.buildActivity(ZalleRen_H5Game_WebActivity.class).setup().get();
		TestSupport.until(second::isFinishing);
		assertEquals("com.mellaren.of.kings.Game_SplashActivity", shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Runs the red-pack check with a fresh float manager, waits until the newest dialog is a
	 * HY_GameActivityShowDialog, and returns it. The dialog appears only after the server has
	 * answered.
	 */
	private static HY_GameActivityShowDialog redPack(Activity act) {
		new HY_ShowGameActivityHelp(act).checkRedPackActivityRequest(new ZalleRen_FloatManager(act));
		TestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof HY_GameActivityShowDialog);
		return (HY_GameActivityShowDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void redPackDialogDrawsIntoTheForumAndReports() throws Exception {
		Activity act = game();
		login("redpack", "13800000020");
		HY_GameActivityShowDialog dialog = redPack(act);
		assertTrue(dialog.isShowing());
		assertEquals(StubServer.baseUrl() + "/redpack/index",
				shadowOf((WebView) dialog.findViewById(HY_Utils.getId(act, "zalleren_game_activity_webview"))).getLastLoadedUrl());
		StubServer s = StubServer.start();
		// s.last returns the newest request to the event URL, so type is "0" once the dialog has
		// shown and becomes "1" after the draw click.
		TestSupport.until(() -> s.last(HY_Constants.URL_REDPACK_DIALOG_EVENT) != null);
		assertEquals("0", s.last(HY_Constants.URL_REDPACK_DIALOG_EVENT).params.get("type"));

		dialog.findViewById(HY_Utils.getId(act, "txt_draw_redpack")).performClick();
		Intent forum = shadowOf(act).getNextStartedActivity();
		assertEquals(ZalleRen_FloatBBSActivity.class.getName(), forum.getComponent().getClassName());
		// The forum URL must point at /redpack/my and carry this account's guid and token, taken
		// from login.
		assertTrue(forum.getStringExtra("url").startsWith(StubServer.baseUrl() + "/redpack/my?guid=g_redpack&token=tok_redpack"));
		// Drawing dismisses the dialog as well as opening the forum.
		assertFalse(dialog.isShowing());
		TestSupport.until(() -> "1".equals(s.last(HY_Constants.URL_REDPACK_DIALOG_EVENT).params.get("type")));
	}

	@Test
	public void redPackDialogCloses() throws Exception {
		Activity act = game();
		login("redpackclose", "13800000021");
		Dialog dialog = redPack(act);
		dialog.findViewById(HY_Utils.getId(act, "img_redpack_close")).performClick();
		assertFalse(dialog.isShowing());
	}
}
