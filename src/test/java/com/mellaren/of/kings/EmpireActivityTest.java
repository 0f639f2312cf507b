/*
 * Drives EmpireActivity under Robolectric the way the game's native code would, against a local
 * stub server, and checks what comes back through the Native and IF recorder fields, toasts,
 * dialogs and started intents. setUp clears those static recorders and the static user, creates a
 * fresh server account and builds the activity. openLogin, accountScreen and signIn walk the real
 * login screens in that order. ownLoginSucceeds skips the screen and fires the SDK's login
 * callback directly, and login() combines openLogin with it. Replies arrive asynchronously, so
 * every test waits with until() instead of assuming an order of events.
 */
package com.mellaren.of.kings;

import static com.mrjh.tt.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.hy.gametools.utils.Constants;
import com.kwai.monitor.log.TurboAgent;
import com.mironia.activity.floats.ZalleRen_FloatCustomerService;
import com.mironia.activity.floats.ZalleRen_FloatGameCenter;
import com.mironia.activity.floats.ZalleRen_FloatView;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.mrjh.tt.TestSupport;
import com.zalleren.HyAndroid_LoginDialog;
import com.zalleren.antiaddiction.HY_AntiAddictionConstants;

import org.cocos2dx.ext.Native;
import org.hcg.IF.IF;
import org.hcg.stac.empire.core.util.Log2F;
import org.hcg.stac.empire.pay.PayItemData;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.GameRoutes;
import stubserver.LoginRoutes;
import stubserver.StubServer;

/** The game side as the game's native code drives it: EmpireActivity, its publish bridge and HY_GameProxy. */
@RunWith(RobolectricTestRunner.class)
public class EmpireActivityTest {
	/**
	 * Static, so the 600 ms spacing openLogin keeps between login-dialog clicks also holds from
	 * one test to the next in the same run.
	 */
	private static long lastLoginClick;
	private StubServer s;
	private ActivityController<EmpireActivity> controller;
	private EmpireActivity game;
	/**
	 * The stub server's record of this test's user. Tests rely on edits to it reaching the
	 * server's answers, as the minor-age case shows, and ownLoginSucceeds writes each new token
	 * into it.
	 */
	private JSONObject account;

	@Before
	public void setUp() throws Exception {
		s = TestSupport.server();
		// These recorders and flags are static and would otherwise carry entries from earlier
		// tests into the size and equality checks below.
		Native.loginFinishes.clear();
		Native.authFinishes.clear();
		Native.notifications.clear();
		Native.config.clear();
		Native.paymentFails = 0;
		Native.quitDialogs = 0;
		IF.toasts.clear();
		// Starts every test logged out, which the first doBindPhone call in
		// phoneBindingReachesTheServerAndTheGame depends on.
		EmpireActivity.mUser = null;
		// The nanoTime suffix keeps usernames unique on the shared server. The password is stored
		// as its MD5, and signIn later types the plain text that is checked against it.
		account = LoginRoutes.newUser(s, "game" + System.nanoTime(), LoginRoutes.md5("pw"), "");
		// setup() takes the activity through create, start and resume, and on the way it asks for
		// permissions, which starts a system screen.
		controller = Robolectric.buildActivity(EmpireActivity.class).setup();
		game = controller.get();
		// Takes that permission screen off the started-activity queue so later
		// getNextStartedActivity calls see only what a test triggers.
		shadowOf(game).getNextStartedActivity();// the system permission screen
	}

	/** What the game does to log in, up to the login screen it opens (returned). */
	private Intent openLogin() throws Exception {
		// Remembered so the wait below does not accept a login dialog left over from an earlier
		// call in the same test.
		Dialog before = ShadowDialog.getLatestDialog();
		game.getPublishImpl().doPlatformLogin();
		until(() -> ShadowDialog.getLatestDialog() instanceof HyAndroid_LoginDialog && ShadowDialog.getLatestDialog() != before);
		Dialog choice = ShadowDialog.getLatestDialog();
		// Picks the phone-login choice before confirming with btn_hy.
		choice.findViewById(HY_Utils.getId(game, "hy_phone_login_cb")).performClick();
		// If the last click was at 1000 ms and it is now 1300 ms, this sleeps 300 ms. Once 600 ms
		// have already passed, max clamps the wait to 0.
		Thread.sleep(Math.max(0, lastLoginClick + 600 - System.currentTimeMillis())); // the dialog drops double clicks
		lastLoginClick = System.currentTimeMillis();
		choice.findViewById(HY_Utils.getId(game, "btn_hy")).performClick();
		// Confirming starts the login activity as an intent, which the tests build themselves from
		// this return value.
		Intent screen = shadowOf(game).getNextStartedActivity();
		assertEquals(ZalleRen_Login_Activity.class.getName(), screen.getComponent().getClassName());
		return screen;
	}

	/** The login screen's success for this account, with the new token the own login request gives. */
	private static void ownLoginSucceeds(JSONObject acc) throws Exception {
		// A new token on every call lets tests tell this login's token apart from an older one,
		// for example against Native.platformToken.
		acc.put("token", UUID.randomUUID().toString());
		ZalleRen_User user = new ZalleRen_User();
		user.setUid(acc.getString("uid"));
		user.setUserId(acc.getString("guid"));
		user.setUserName(acc.getString("username"));
		user.setToken(acc.getString("token"));
		// The user is made the SDK's current one first, and then the registered login callback is
		// fired, so the game hears of the login without any screen.
		ZalleRen_SDK.mUser = user;
		ZalleRen_SDK.loginCallback.onLoginSuccess(user);
	}

	/** The account screen of the login the game opens (the phone screen's back link leads there), terms agreed. */
	private Activity accountScreen() throws Exception {
		// The phone login screen, built from the intent openLogin captured.
		Activity phone = Robolectric.buildActivity(ZalleRen_Login_Activity.class, openLogin()).setup().get();
		phone.findViewById(HY_Utils.getId(phone, "hy_login_back")).performClick();
		// The back link starts a second login activity, the account screen, which is built here
		// from its intent.
		Activity screen = Robolectric.buildActivity(ZalleRen_Login_Activity.class, shadowOf(phone).getNextStartedActivity()).setup().get();
		// Advances the looper clock past the screen's double-click guard so the terms tap below is
		// not dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		screen.findViewById(HY_Utils.getId(screen, "hy_login_user_argrement_img")).performClick();// agrees to the terms
		return screen;
	}

	/** Types the account and password on the account screen and taps login (after its double-click guard). */
	private static void signIn(Activity screen, String name, String password) {
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_user"))).setText(name);
		((EditText) screen.findViewById(HY_Utils.getId(screen, "hy_edit_password"))).setText(password);
		// Moves the clock 600 ms forward so the login tap passes the double-click guard, also on a
		// second signIn on the same screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		screen.findViewById(HY_Utils.getId(screen, "hy_login_btn")).performClick();
	}

	/** The float ball on the game's window, or null. */
	private ZalleRen_FloatView ball() {
		ZalleRen_FloatView found = null;
		// Scans every view added through the game's window manager and keeps the last float view
		// in the shadow's list, or null when none is there.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			found = v instanceof ZalleRen_FloatView ? (ZalleRen_FloatView) v : found;
		}
		return found;
	}

	private void login() throws Exception {
		openLogin();
		ownLoginSucceeds(account);
		// The first entry in loginFinishes marks the login as done, so callers that log in a
		// second time clear the list first.
		until(() -> !Native.loginFinishes.isEmpty());
	}

	@Test
	public void gameStartSetsTheWindowAsksPermissionsAndRecordsCommands() {
		// The window must be fullscreen.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE};
		// The request made during setUp, kept to compare against by identity.
		ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
		assertArrayEquals(perms, first.requestedPermissions);
		// The permissions are still missing, so this call must produce a new request object.
		EmpireActivity.requestPermissions(true);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertTrue("still missing: asked again", asked != first);
		// Grants the permissions on the application shadow and feeds the result to the activity
		// with request code 1, so the next call finds nothing to ask.
		shadowOf(game.getApplication()).grantPermissions(perms);
		int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
		game.onRequestPermissionsResult(1, perms, granted);
		EmpireActivity.requestPermissions(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The same object means no further request was made.
		assertTrue("all granted: not asked again", asked == shadowOf(game).getLastRequestedPermission());

		// recordCmd keeps the last command in the crashCommand preferences under the key name.
		game.recordCmd("world.enter");
		assertEquals("world.enter", game.getSharedPreferences("crashCommand", Context.MODE_PRIVATE).getString("name", ""));
	}

	@Test
	public void loginGivesTheGameItsPlatformIdentity() throws Exception {
		login();
		// Exactly one finish, with status 0 for success. Elsewhere 1 means cancel and 2 means
		// failure.
		assertEquals(Collections.singletonList(0), Native.loginFinishes);
		// The server's record supplies hyuid and u9uid, which the game receives as its platform
		// uid and guid, while the account's uid arrives as platformUidList.
		JSONObject u = s.users.get(account.getString("username"));
		assertEquals(u.getString("hyuid"), Native.platformUid);
		assertEquals(u.getString("u9uid"), Native.platformGuid);
		assertEquals(account.getString("uid"), Native.platformUidList);
		assertEquals(account.getString("token"), Native.platformToken);
		assertEquals(LoginRoutes.DEFAULT_AGE, Native.platformAge);
	}

	@Test
	public void stepLogCarriesTheGameIdFromTheFirstStep() throws Exception {
		// Blanks the ids so the test shows that even the first reported step carries them.
		HY_Constants.APPID = HY_Constants.CHANNEL_CODE = HY_Constants.CHANNEL_ID = "";// as on a fresh start
		// Only requests made after this mark count.
		int mark = s.requests.size();
		login();
		String path = new java.net.URL(HY_Constants.URL_LOGREPORT).getPath();
		Map<String, Map<String, String>> steps = new HashMap<>();
		until(() -> {
			// Keyed by step, so a repeated step overwrites its earlier entry. The wait ends once
			// four distinct steps are in.
			s.requests.subList(mark, s.requests.size()).stream().filter(r -> r.path.equals(path)).forEach(r -> steps.put(r.params.get("step"), r.params));
			return steps.size() == 4;
		});
		assertEquals("SDK初始化", steps.get("1").get("step_desc"));
		assertEquals("登录成功", steps.get("4").get("step_desc"));
		// Step 1 carries channel id 100, and every step carries app id 1000.
		assertEquals("100", steps.get("1").get("channel_id"));
		for (Map<String, String> step : steps.values()) {
			assertEquals("1000", step.get("app_id"));
		}
	}

	@Test
	public void aFailedSdkInitIsTriedAgainAtTheNextLogin() throws Exception {
		boolean[] down = {true};
		// While down[0] is true, the init URL is answered with a failure. Afterwards the route
		// points at /up, so init gets its normal answer again.
		s.route(() -> down[0] ? HY_Constants.URL_INIT : "/up", p -> StubServer.fail(1, "busy"));
		game.getPublishImpl().doPlatformLogin();
		until(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
		down[0] = false;
		String init = new java.net.URL(HY_Constants.URL_INIT).getPath();
		// The number of init requests so far. The next login must add exactly one.
		long inits = s.requests.stream().filter(r -> r.path.equals(init)).count();
		openLogin();
		assertEquals(inits + 1, s.requests.stream().filter(r -> r.path.equals(init)).count());
	}

	@Test
	public void closedOrRefusedLoginTellsTheGameCancelOrFail() throws Exception {
		Activity screen = Robolectric.buildActivity(ZalleRen_Login_Activity.class, openLogin()).setup().get();
		screen.onBackPressed();// the phone screen goes back to the account screen, whose back closes the login
		Robolectric.buildActivity(ZalleRen_Login_Activity.class, shadowOf(screen).getNextStartedActivity()).setup().get().onBackPressed();
		// One finish, with status 1: closing the login counts as a cancel.
		until(() -> Native.loginFinishes.size() == 1);
		assertEquals(Integer.valueOf(1), Native.loginFinishes.get(0));

		// 90 × 60 = 5400 seconds of online time for a 15-year-old.
		account.put("age", 15).put("online_time", 90 * 60);// a minor whose time is used up
		openLogin();
		ownLoginSucceeds(account);
		until(() -> Native.loginFinishes.size() == 2);
		// The refused login reports status 2 and leaves the game an empty token.
		assertEquals(Integer.valueOf(2), Native.loginFinishes.get(1));
		assertEquals("", Native.platformToken);
	}

	@Test
	public void aLoginRetriedOnTheSameScreenReachesTheGame() throws Exception {
		// The modulo keeps the name to the prefix plus at most five digits.
		JSONObject acc = LoginRoutes.newUser(s, "retry" + System.nanoTime() % 100000, LoginRoutes.md5("secret1"), "");
		Activity screen = accountScreen();
		// A wrong password first: status 2 and the password-error toast.
		signIn(screen, acc.getString("username"), "wrong12");
		until(() -> Native.loginFinishes.size() == 1);
		assertEquals(Integer.valueOf(2), Native.loginFinishes.get(0));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		signIn(screen, acc.getString("username"), "secret1");
		until(() -> Native.loginFinishes.size() == 2);
		assertEquals(Integer.valueOf(0), Native.loginFinishes.get(1));
		assertEquals(acc.getString("u9uid"), Native.platformGuid);
		assertEquals(acc.getString("uid"), Native.platformUidList);
		// The retry counts as a normal login and not as an account switch, so no auth finish is
		// recorded.
		assertTrue(Native.authFinishes.isEmpty());
	}

	@Test
	public void floatBallTakesTheNewsStateAndRefreshesAfterTheMemberCentre() throws Exception {
		// is_news and a vip level make the server report news, which shows up as the red ball
		// drawable.
		JSONObject acc = LoginRoutes.newUser(s, "news" + System.nanoTime() % 100000, LoginRoutes.md5("secret1"), "13800000031")
				.put("is_news", 1).put("cs_vip_level", "2");
		signIn(accountScreen(), acc.getString("username"), "secret1");
		int red = HY_Utils.getDrawableId(game, "u9pay_float_light_red");
		// Waits for a ball made from the red drawable resource.
		until(() -> ball() != null && shadowOf(ball().getDrawable()).getCreatedFromResId() == red);
		ZalleRen_FloatView first = ball();
		// A pause and resume with nothing changed must keep the same ball instance.
		controller.pause().resume();// nothing stale: the ball stays
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(first, ball());

		// Requests from here on belong to the member-centre visit.
		int asked = s.requests.size();
		// The game is paused while the centre is in front, as when it opens over the game.
		controller.pause();
		ZalleRen_FloatGameCenter centre = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
		View member = centre.findViewById(HY_Utils.getId(centre, "u9pay_float_center_xinyao_vip_layout"));
		until(() -> member.getVisibility() == View.VISIBLE);
		member.performClick();
		controller.resume();
		// On resume the ball is replaced, and the member-info request must appear after the mark.
		until(() -> ball() != null && ball() != first);
		assertTrue(s.requests.subList(asked, s.requests.size()).stream().anyMatch(r -> r.path.equals("/vip/info")));
	}

	@Test
	public void logoutAndSwitchReachTheGameAsStatus2() throws Exception {
		login();
		game.getPublishImpl().doPlatformLogout();
		shadowOf(Looper.getMainLooper()).idle();
		Intent logout = shadowOf(game).getNextStartedActivity();
		// The logout screen is started with type 5.
		assertEquals(5, logout.getIntExtra("type", 0));
		// Building that screen runs the logout, which reaches the game as auth status 2 and clears
		// the static user.
		Robolectric.buildActivity(ZalleRen_Login_Activity.class, logout).setup();
		until(() -> Native.authFinishes.size() == 1);
		assertEquals(Collections.singletonMap("status", "2"), Native.authFinishes.get(0));
		assertNull(EmpireActivity.mUser);

		// Cleared so login() waits for this second login's finish rather than the first one's.
		Native.loginFinishes.clear();
		login();
		JSONObject other = LoginRoutes.newUser(s, "other" + System.nanoTime(), LoginRoutes.md5("pw"), "");
		ownLoginSucceeds(other);// the SDK's own login of another account: a switch
		until(() -> Native.authFinishes.size() == 2);
		// After the switch the game's user carries the other account's guid.
		assertEquals(other.getString("guid"), EmpireActivity.mUser.getChannelUserId());
	}

	@Test
	public void roleDataIsReportedSigned() throws Exception {
		login();
		HashMap<String, String> role = new HashMap<>();
		role.put("type", "1");
		role.put("userId", "r88");
		role.put("userName", "Ann");
		role.put("userLevel", "12");
		role.put("serverId", "3");
		role.put("serverName", "S3");
		role.put("gold", "500");
		role.put("vip", "4");
		// An empty alliance name is sent as a fixed placeholder party_name, as asserted below.
		role.put("allianceName", "");
		game.getPublishImpl().doPlatformSetUserData(role);
		until(() -> s.last(Constants.URL_ROLE_REPORT) != null);
		Map<String, String> sent = s.last(Constants.URL_ROLE_REPORT).params;
		assertEquals("r88", sent.get("role_id"));
		assertEquals("无帮派", sent.get("party_name"));
		// The sign covers only these five fields, keyed with the configured api_key. role_name,
		// gold and party_name are sent but not signed.
		Map<String, String> signed = new HashMap<>();
		signed.put("app_id", HY_Constants.APPID);
		signed.put("channel_id", HY_Constants.CHANNEL_CODE);
		signed.put("role_id", "r88");
		signed.put("role_level", "12");
		signed.put("u9uid", EmpireActivity.mUser.getUserId());
		assertEquals(HY_Utils.getSignCommon(signed, HY_Utils.getHYConfigDecide(game, "api_key")), sent.get("sign"));
	}

	@Test
	public void quitShowsTheChannelQuitScreenThenFinishesTheGame() {
		game.getPublishImpl().doPlatformQuit();
		Intent quit = shadowOf(game).getNextStartedActivity();
		// The quit screen is the login activity started with type 13.
		assertEquals(13, quit.getIntExtra("type", 0));
		Activity screen = Robolectric.buildActivity(ZalleRen_Login_Activity.class, quit).setup().get();
		screen.findViewById(HY_Utils.getId(screen, "hy_quite_game_btn")).performClick();
		assertTrue(game.isFinishing());
		// Quitting through the channel screen finishes the game without the game's own quit
		// dialog.
		assertEquals(0, Native.quitDialogs);
	}

	@Test
	public void payIsOrderedAndOnlyAPaidOrderShowsTheToast() throws Exception {
		login();
		// This config value must travel in the order's ext field and be reset afterwards.
		Native.config.put("isSubscribe", "1");
		game.getPublishImpl().doPay(new PayItemData("g-" + System.nanoTime(), "9687", "月卡", 3000));
		// The stub has not marked this order paid, so the payment counts as one failure.
		until(() -> Native.paymentFails == 1);
		Map<String, String> order = s.last(Constants.URL_PAY).params;
		assertEquals("3000", order.get("amount"));
		assertEquals("9687", order.get("product_id"));
		assertEquals("http://127.0.0.1:8080/gameservice/paymentcallback/cn_hy", order.get("callback_url"));
		assertEquals("{\"isSubscribe\":\"1\"}", order.get("ext"));
		// After the order the flag is set back to 0.
		assertEquals("0", Native.config.get("isSubscribe"));

		String paid = "g-" + System.nanoTime();
		// Marked paid before paying, so only this order reaches the success toast and the failure
		// count stays at 1.
		GameRoutes.markPaid(paid);
		game.getPublishImpl().doPay(new PayItemData(paid, "100", "钻石", 600));
		until(() -> IF.toasts.contains("支付成功请等待服务器处理"));
		assertEquals(1, Native.paymentFails);
	}

	@Test
	public void phoneBindingReachesTheServerAndTheGame() throws Exception {
		EmpireActivity.doBindPhone();
		// With no user, the call only shows the please-log-in toast.
		assertEquals("请登录后再重试", ShadowToast.getTextOfLatestToast());

		login();
		EmpireActivity.doBindPhone();
		// A logged-in user without a bound phone is reported with isBindPhoneFalse.
		until(() -> Native.notifications.contains("isBindPhoneFalse"));
		EmpireActivity.doSendCode("13800000001");
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		HashMap<String, String> args = new HashMap<>();
		// The code the stub server recorded as sent to this number.
		args.put("code", GameRoutes.sentCodes.get("13800000001"));
		args.put("call_back_url", "http://127.0.0.1:8080/bind");
		args.put("mobile", "13800000001");
		EmpireActivity.doBindPhoneSuccess(args);
		until(() -> Native.notifications.contains("isBindPhoneSuccessTrue"));
		// After the binding, the same query reports isBindPhoneTrue.
		EmpireActivity.doBindPhone();
		until(() -> Native.notifications.contains("isBindPhoneTrue"));
	}

	@Test
	public void customerServiceOpensWithTheVipLevel() throws Exception {
		login();
		// The role's vip level on the server becomes the level parameter of the service URL.
		s.users.get(account.getString("username")).put("role", new JSONObject().put("vip", "6"));
		EmpireActivity.openCustomerService();
		until(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent cs = shadowOf(game).getNextStartedActivity();
		assertEquals(ZalleRen_FloatCustomerService.class.getName(), cs.getComponent().getClassName());
		assertEquals(HY_Constants.URL_QYCS_HY + "?device=android&guid=" + account.getString("guid") + "&account="
				+ account.getString("username") + "&level=6", cs.getStringExtra("url"));
	}

	@Test
	public void csInfoIsParsedPerTypeAndReported() throws Exception {
		login();
		// Nine pipe-separated role fields ending in ';', with the avatar last, followed by each
		// type's own fields.
		String role = "r1|Ann|12|3|S3|5|Guild|x|a.png;";
		// Each row gives the type, its payload, a parameter to check and the value it must carry.
		String[][] cases = {{"1", "0|0|1", "is_role_create", "1"}, {"3", "600|1200|1", "get_item", "Default"},
				{"5", "x", "coin_count", "100"}, {"6", "13800000002", "mobile", "13800000002"}, {"7", "world|hi|Bob", "chat_area_id", "Default"}};
		for (String[] c : cases) {
			game.getPublishImpl().uploadCSInfo(Integer.parseInt(c[0]), role + c[1]);
			until(() -> s.last(HY_Constants.URL_CS_ROLE_REPORT) != null && c[0].equals(s.last(HY_Constants.URL_CS_ROLE_REPORT).params.get("type")));
			Map<String, String> sent = s.last(HY_Constants.URL_CS_ROLE_REPORT).params;
			assertEquals(c[3], sent.get(c[2]));
			assertEquals("a.png", sent.get("avatar"));
		}
		assertEquals("Bob", ZalleRen_SDK.roleActionReportInfo.getChat_to());
		Object reported = ZalleRen_SDK.roleActionReportInfo;
		game.getPublishImpl().uploadCSInfo(3, role + "600|1200");// recharge needs three fields: nothing reported
		game.getPublishImpl().uploadCSInfo(7, "r1|Ann|12|3|S3|5|Guild|x|;world|hi|Bob");// empty avatar: 8 fields
		// The same report object as before means neither malformed call produced a new report.
		assertTrue(reported == ZalleRen_SDK.roleActionReportInfo);
	}

	@Test
	public void engineQueriesAndPlatformJumps() throws Exception {
		login();
		game.doCheckLogin();
		// The check-login success shows up only in the Log2F lines.
		until(() -> Log2F.lines.stream().anyMatch(l -> l.startsWith("doCheckLogin success")));
		assertEquals(account.getString("token"), s.last(Constants.URL_CHECKLOGIN).params.get("token"));

		// updateAgeInfo pushes the anti-addiction age into Native.platformAge.
		HY_AntiAddictionConstants.age = 17;
		game.updateAgeInfo();
		assertEquals(17, Native.platformAge);
		assertEquals("cn_hy", game.getPublishImpl().getPublishChannel());
		assertEquals("100", game.getHYChannelCode());
		assertEquals("1000", game.getZalleRenId());
		// getAndroidId reads the secure setting written here.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", game.getAndroidId());
		game.getPublishImpl().getOppoCommunity();
		// Without the community app the call only logs a failure under the channel tag.
		assertTrue(ShadowLog.getLogsForTag("cn_hy").stream().anyMatch(l -> l.msg.startsWith("OPPO社区failed")));

		assertFalse(EmpireActivity.getIsStartFromGameCenter());
		// A new intent from a game-centre package sets the flag and notifies the game.
		game.onNewIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EmpireActivity.getIsStartFromGameCenter());
		assertTrue(Native.notifications.contains("msg_start_from_gamecenter"));

		EmpireActivity.goToVivoGameCenter("vivogame://game", "https://example.invalid/page");
		// The second argument is passed on as the privilege_start_uri extra.
		assertEquals("https://example.invalid/page", shadowOf(game).getNextStartedActivity().getStringExtra("privilege_start_uri"));
		// Returns false when no matching market app is installed, while the other jump starts its
		// store for a result.
		assertFalse("no OPPO market installed", EmpireActivity.jumpToOppoComment("market://details?id=com.mrjh.tt"));
		assertTrue(EmpireActivity.jumpToHonorComment("market://details?id=com.mrjh.tt"));
		assertEquals("com.hihonor.appmarket", shadowOf(game).getNextStartedActivityForResult().intent.getPackage());

		game.getPublishImpl().queryHistoryPurchase();
		shadowOf(Looper.getMainLooper()).idle();
		// The history query reaches the payment object once.
		assertEquals(1, game.m_payment.purchaseQueries);
	}

	@Test
	public void lifecycleReachesTheStatHub() throws Exception {
		// a Kuaishou sub-channel package, whose tracker records the page events
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
				.putString("HY_SUB_CHANNEL_ID", "2144");
		game.getApplication().onCreate();// the package starts
		// A fresh activity built after that start. Its local controller hides the field built in
		// setUp.
		ActivityController<EmpireActivity> controller = Robolectric.buildActivity(EmpireActivity.class).setup();
		game = controller.get();
		openLogin();
		// Cleared after login so only the lifecycle events below are counted.
		TurboAgent.events.clear();
		controller.pause().resume();
		// Exactly one page pause and one page resume, in that order.
		assertEquals(java.util.Arrays.asList("pagePause EmpireActivity", "pageResume EmpireActivity"), TurboAgent.events);
		// Runs the rest of the lifecycle to destroy to show that none of those steps throws.
		controller.pause().stop().restart().start().resume().destroy();
	}
}
