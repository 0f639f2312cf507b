/*
 * Robolectric tests for the account channel's login screens, all hosted by ZalleRen_Login_Activity
 * and chosen by an int type extra. A test either goes through a ZalleRen_SDK entry point and
 * builds the activity from the Intent it started, or builds the activity straight from a typed
 * Intent. Accounts are seeded on the StubServer through LoginRoutes with md5 password hashes.
 * Local state is seeded and read with HY_Utils.storageData and getData on the host activity.
 * Results are observed through the Rec recorder, toasts and the server's request log. Clicks and
 * waits advance the main looper so that timers and posted work keep running.
 */
package com.mironia.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.gametools.utils.EventCenter;
import com.mironia.activity.floats.ZalleRen_ServiceTermActivity;
import com.mironia.manager.ZalleRen_Callback;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.mrjh.tt.TestSupport;
import com.zalleren.HyAndroid_LoginDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginRoutes;
import stubserver.StubServer;

/** The own account channel's login screens, each started the way ZalleRen_SDK starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ZalleRen_LoginFlowTest {
	/**
	 * The server is shared across tests, so its request log keeps requests from earlier tests.
	 */
	private StubServer s;
	/**
	 * This is the request-log length taken in setUp; last uses it to ignore requests made before
	 * this test started.
	 */
	private int mark;
	private Activity game;
	/**
	 * JUnit builds a new test instance for each test, so each test starts with a fresh recorder
	 * whose fields are clear.
	 */
	private final Rec cb = new Rec();

	/**
	 * Keeps the latest arguments of both callback interfaces in plain fields that tests poll.
	 * onLoginFailed and onFailed share failCode and msg, and onSuccess also writes msg, so
	 * whichever call comes last wins. onCancel records nothing.
	 */
	static class Rec implements ZalleRen_LoginCallBack, ZalleRen_Callback {
		ZalleRen_User user;
		int failCode;
		boolean loggedOut;
		String msg;

		public void onLoginSuccess(ZalleRen_User u) {
			user = u;
		}

		public void onLoginFailed(int code, String m) {
			failCode = code;
			msg = m;
		}

		public void onLogout() {
			loggedOut = true;
		}

		public void onSuccess(String m) {
			msg = m;
		}

		public void onFailed(int code, String m) {
			failCode = code;
			msg = m;
		}

		public void onCancel() {
		}
	}

	@Before
	public void setUp() {
		s = TestSupport.server();
		mark = s.requests.size();
		// The hosts are all set before initURL runs, so the derived URL constants that tests
		// compare with logged requests point at the server.
		HY_Constants.URL_HOST = HY_Constants.URL_HOST_U9API = HY_Constants.URL_HOST_BU = HY_Constants.URL_HOST_BU_SZ = StubServer.baseUrl();
		HY_Constants.initURL();
		// mUser is static and survives between tests, so it is cleared here to start every test
		// logged out.
		ZalleRen_SDK.mUser = null;
		ZalleRen_SDK.loginCallback = cb;
		game = Robolectric.setupActivity(Activity.class);
	}

	// ---------- helpers ----------
	private Activity open(int type) {
		// This is the same entry point the SDK uses; the activity is then built from the Intent it
		// started.
		ZalleRen_SDK.startLoginActivity(game, type);
		return next(game);
	}

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(ZalleRen_Login_Activity.class, intent).setup().get();
	}

	/**
	 * Fails if the next started Intent is not for the login activity. getNextStartedActivity also
	 * removes that Intent from the queue, so each call sees a newer one.
	 */
	private Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(ZalleRen_Login_Activity.class.getName(), i.getComponent().getClassName());
		return open(i);
	}

	/**
	 * Builds the Intent directly, for screens that need a mobile extra or no SDK entry point.
	 */
	private Intent typed(int type, String mobile) {
		return new Intent(game, ZalleRen_Login_Activity.class).putExtra("type", type).putExtra("mobile", mobile);
	}

	private static <T extends View> T view(Activity a, String id) {
		return a.findViewById(HY_Utils.getId(a, id));
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** A click after the 500 ms double-click guard has passed. */
	private static void click(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		v.performClick();
	}

	private static void click(Activity a, String id) {
		click(view(a, id));
	}

	private static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/** Waits for server answers while letting screen timers run. */
	private static void waitFor(BooleanSupplier done) {
		TestSupport.until(() -> {
			// Each poll advances looper time by 10 ms, so countdowns and posted UI work move
			// forward between checks of done.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return done.getAsBoolean();
		});
	}

	/** The last request to url made by this test, or null. */
	private StubServer.Request last(String url) {
		StubServer.Request r = s.last(url);
		// For example, with mark at 12, a matching request at index 8 belongs to an earlier test,
		// and null is returned.
		return r != null && s.requests.lastIndexOf(r) >= mark ? r : null;
	}

	private String stored(String key) {
		// A missing key reads as "", which the JSON parses in tests would reject.
		return HY_Utils.getData(game, key, "");
	}

	private JSONObject seed(String name, String pwd, String mobile) throws Exception {
		// The server keeps md5 hashes, so the plain password is hashed before seeding, as the
		// login screens hash it before posting.
		return LoginRoutes.newUser(s, name, LoginRoutes.md5(pwd), mobile);
	}

	/** The state a past login on this device leaves behind. */
	private void loggedInBefore(JSONObject u) throws Exception {
		// Each pair maps a local storage key to the server JSON field it copies; both userId and
		// Account come from server fields (guid and username).
		String[][] kv = { { "uid", "uid" }, { "userId", "guid" }, { "userName", "username" }, { "token", "token" }, { "Account", "username" } };
		for (String[] k : kv) {
			HY_Utils.storageData(game, k[0], u.getString(k[1]));
		}
		// AccountInfo maps each username to the stored password hash; the saved-account list and
		// the relogin flow read it.
		HY_Utils.storageData(game, "AccountInfo", new JSONObject().put(u.getString("username"), u.getString("password")));
		// isLogin set to true is what makes ZalleRen_SDK.login try the stored account instead of
		// showing a login form.
		HY_Utils.storageData(game, "isLogin", true);
	}

	private ZalleRen_User sdkUser(JSONObject u) throws Exception {
		ZalleRen_User user = new ZalleRen_User();
		user.setUid(u.getString("uid"));
		user.setUserId(u.getString("guid"));
		user.setUserName(u.getString("username"));
		user.setToken(u.getString("token"));
		user.setMobile(u.getString("mobile"));
		// Sets the SDK's current user and returns it in one step, for screens that act on a
		// logged-in account.
		return ZalleRen_SDK.mUser = user;
	}

	/** Asks for a code on the open screen and waits for the countdown that follows the server's answer. */
	private String requestCode(Activity a, String button, String mobile) {
		// The old code is removed so the value returned is the one issued by this request; it is
		// null if the server issued none.
		LoginRoutes.codes.remove(mobile);
		click(a, button);
		waitFor(() -> text(a, button).endsWith("秒"));
		return LoginRoutes.codes.get(mobile);
	}

	// ---------- 1. login choice dialog ----------
	@Test
	public void loginDialogNeedsTheAgreementThenOpensTheOwnLogin() throws Exception {
		// First a click without the agreement ticked must only animate the agreement row and start
		// nothing.
		HyAndroid_LoginDialog d = HyAndroid_LoginDialog.getInstance(game);
		d.show();
		View row = d.findViewById(HY_Utils.getId(game, "hy_phone_login_agree_layout"));
		d.findViewById(HY_Utils.getId(game, "btn_hy")).performClick();
		assertNotNull(row.getAnimation());
		assertNull(shadowOf(game).getNextStartedActivity());

		TextView links = d.findViewById(HY_Utils.getId(game, "hy_phone_login_agree_tv"));
		Spanned t = (Spanned) links.getText();
		// The first clickable span in the agreement text is invoked directly; it must open the
		// terms page with the configured user agreement URL.
		t.getSpans(0, t.length(), ClickableSpan.class)[0].onClick(links);
		Intent term = shadowOf(game).getNextStartedActivity();
		assertEquals(ZalleRen_ServiceTermActivity.class.getName(), term.getComponent().getClassName());
		assertEquals(com.hy.gametools.manager.HY_Utils.getHYConfigDecide(game, "user_agreement_url"), term.getStringExtra("url"));

		d.findViewById(HY_Utils.getId(game, "hy_phone_login_cb")).performClick();
		d.findViewById(HY_Utils.getId(game, "btn_hy")).performClick();
		// The hy button sets CHANNEL_CODE to "154", stores LoginType "hy", opens the login screen
		// with type 4, and closes the dialog.
		assertEquals("154", HY_Constants.CHANNEL_CODE);
		assertEquals("hy", stored("LoginType"));
		assertEquals(4, shadowOf(game).getNextStartedActivity().getIntExtra("type", -1));
		assertFalse(d.isShowing());

		// Real time passes here, not looper time, before the dialog is shown again.
		Thread.sleep(550);
		d = HyAndroid_LoginDialog.getInstance(game);
		d.show();
		d.findViewById(HY_Utils.getId(game, "hy_phone_login_cb")).performClick();
		d.findViewById(HY_Utils.getId(game, "btn_tap")).performClick();
		// The tap button switches to CHANNEL_CODE "256" and stores LoginType "tap".
		assertEquals("256", HY_Constants.CHANNEL_CODE);
		assertEquals("tap", stored("LoginType"));
		assertEquals(ZalleRen_Login_Activity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------- 2. account login ----------
	@Test
	public void accountLoginChecksTheInputAndStoresTheAccount() throws Exception {
		seed("player01", "secret1", "");
		Activity a = open(0);
		click(a, "hy_login_btn");
		// Checks run in order: empty fields, then password length, then the agreement. "12345" has
		// 5 characters and fails the length check, while "wrong12" has 7 and passes it, so the
		// agreement toast comes next.
		assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
		type(a, "hy_edit_user", "player01");
		type(a, "hy_edit_password", "12345");
		click(a, "hy_login_btn");
		assertEquals(HY_Utils.getStringId(a, "u9pay_max_password_show"), ShadowToast.getTextOfLatestToast());
		type(a, "hy_edit_password", "wrong12");
		click(a, "hy_login_btn");
		assertEquals("请勾选并同意用户协议,隐私协议！", ShadowToast.getTextOfLatestToast());

		click(a, "hy_login_user_argrement_img");
		click(a, "hy_login_btn");
		// A wrong password reports failCode 1 with the server's message, shows it as a toast, and
		// leaves the screen open for another try.
		waitFor(() -> cb.failCode == 1);
		assertEquals("密码错误", cb.msg);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		type(a, "hy_edit_password", "secret1");
		click(a, "hy_login_btn");
		waitFor(() -> cb.user != null);
		assertEquals("player01", cb.user.getUserName());
		assertSame(cb.user, ZalleRen_SDK.mUser);
		assertEquals("player01", stored("Account"));
		// After success, the account and its password hash are stored locally, isLogin is set, and
		// the screen finishes.
		assertEquals(LoginRoutes.md5("secret1"), new JSONObject(stored("AccountInfo")).getString("player01"));
		assertTrue(HY_Utils.getData(game, "isLogin", false));
		assertTrue(a.isFinishing());
	}

	// ---------- 3. register and one-key register ----------
	@Test
	public void oneKeyRegisterShowsTheAccountAndRegisterLogsIn() throws Exception {
		Activity a = open(0);
		click(a, "hy_login_user_argrement_img");
		// One-key register does not log in at once: it opens the type 7 screen with the new
		// account and its password as extras.
		click(a, "hy_login_quick_tv");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertNull(cb.user);
		Activity show = next(a);
		assertEquals(7, show.getIntent().getIntExtra("type", -1));
		String account = show.getIntent().getStringExtra("account");
		String pwd = show.getIntent().getStringExtra("password");
		// The server holds the md5 of the password extra, so the extra carries the plain password.
		assertEquals(LoginRoutes.md5(pwd), s.users.get(account).getString("password"));
		assertTrue(text(show, "hy_login_account_text").contains(account));
		click(show, "hy_login_toast_ok_btn");
		// Login is reported only when the OK button on the display screen is tapped.
		assertEquals(account, cb.user.getUserName());
		assertTrue(show.isFinishing());

		cb.user = null;
		// Type 1 is the register form; registering logs the new account in directly.
		Activity r = open(1);
		type(r, "hy_edit_user", "newbie01");
		type(r, "hy_edit_password", "secret1");
		click(r, "hy_login_btn");
		waitFor(() -> cb.user != null);
		assertEquals("newbie01", cb.user.getUserName());
		assertEquals(LoginRoutes.md5("secret1"), s.users.get("newbie01").getString("password"));
		assertEquals("newbie01", stored("Account"));
	}

	// ---------- 4. auto-login and switch account ----------
	@Test
	public void autoLoginChecksTheStoredTokenAndSwitchAccountGoesBackToLogin() throws Exception {
		JSONObject u = seed("player01", "secret1", "");
		loggedInBefore(u);
		HY_Utils.storageData(game, "bbs_referer", "http://bbs.example/ref");
		// With the state left by a past login, the SDK checks the stored token instead of posting
		// the password. The stored bbs_referer is copied onto the reported user.
		ZalleRen_SDK.login(game, cb);
		Activity a = next(game);
		waitFor(() -> cb.user != null);
		assertEquals(u.getString("token"), cb.user.getToken());
		assertEquals("http://bbs.example/ref", cb.user.getBBSReferer());
		assertNotNull(last(HY_Constants.URL_CHECK_TOKEN));
		assertNull(last(HY_Constants.URL_LOGIN));
		assertTrue(a.isFinishing());

		cb.user = null;
		ZalleRen_SDK.login(game, cb);
		// Advancing 600 ms lets this second login pass the click guard before it starts its
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Activity b = next(game);
		// Switching account clears isLogin and opens the account form filled with the stored
		// account name. No user is reported, even after a further second.
		view(b, "hy_login_switch_user").performClick();
		assertFalse(HY_Utils.getData(game, "isLogin", true));
		Activity c = next(b);
		assertEquals("player01", text(c, "hy_edit_user"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(cb.user);
	}

	@Test
	public void autoLoginWithARefusedTokenLogsInAgainWithTheStoredHash() throws Exception {
		JSONObject u = seed("player01", "secret1", "");
		loggedInBefore(u);
		// With the token refused, the screen must post URL_LOGIN with the md5 hash stored in
		// AccountInfo and report the fresh token from the server.
		HY_Utils.storageData(game, "token", "stale");
		ZalleRen_SDK.login(game, cb);
		next(game);
		waitFor(() -> cb.user != null);
		assertEquals(LoginRoutes.md5("secret1"), last(HY_Constants.URL_LOGIN).params.get("password"));
		assertEquals(u.getString("token"), cb.user.getToken());
	}

	@Test
	public void autoLoginWithARefusedTokenAndPasswordReportsNoStaleUser() throws Exception {
		JSONObject u = seed("player01", "secret1", "");
		loggedInBefore(u);
		HY_Utils.storageData(game, "token", "stale");
		// u is the object the server holds, so this changes its password and the stored hash is
		// refused too.
		u.put("password", LoginRoutes.md5("changed1"));
		ZalleRen_SDK.login(game, cb);
		next(game);
		waitFor(() -> cb.failCode == 1);
		// An extra second of looper time lets any late callback run, so the null check covers a
		// user reported after the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(cb.user);
	}

	@Test
	public void reLoginWithoutAStoredAccountPostsNothing() throws Exception {
		// isLogin is set but no account is stored, so the screen finishes with a toast and reopens
		// the account form (type 0).
		HY_Utils.storageData(game, "isLogin", true);
		Activity a = open(0);
		assertTrue(a.isFinishing());
		assertEquals("用户信息异常,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, next(a).getIntent().getIntExtra("type", -1));
		// The sleep leaves time for a stray request to reach the server before checking that none
		// was sent.
		Thread.sleep(300);
		assertNull(last(HY_Constants.URL_LOGIN));
	}

	// ---------- 5. saved-account dropdown ----------
	@Test
	public void savedAccountDropdownFillsTheFieldsAndDeletes() throws Exception {
		HY_Utils.storageData(game, "Account", "player02");
		HY_Utils.storageData(game, "AccountInfo", new JSONObject().put("player01", "h1").put("player02", "h2"));
		Activity a = open(0);
		click(a, "hy_login_account_more_btn");
		ListView lv = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		ListAdapter ad = lv.getAdapter();
		// The adapter's item order is not assumed; p1 is the row for player01, wherever it lies.
		int p1 = "player01".equals(ad.getItem(0)) ? 0 : 1;
		ad.getView(p1, null, lv).performClick();
		assertEquals("player01", text(a, "hy_edit_user"));
		assertEquals("h1", text(a, "hy_edit_password"));

		((ViewGroup) ad.getView(1 - p1, null, lv)).getChildAt(1).performClick();
		JSONObject left = new JSONObject(stored("AccountInfo"));
		assertFalse(left.has("player02"));
		assertEquals("player01", stored("Account"));
		assertEquals("player01", text(a, "hy_edit_user"));
		assertEquals(1, ad.getCount());
	}

	// ---------- 6. phone login ----------
	@Test
	public void phoneLoginAcceptsOnlyTheIssuedCode() throws Exception {
		// With no isLogin stored, SDK.login opens the phone login form. The uid stored beforehand
		// must be left as it is after a code request.
		HY_Utils.storageData(game, "uid", "777");
		ZalleRen_SDK.login(game, cb);
		Activity a = next(game);
		type(a, "hy_edit_user_phone", "13800000001");
		String code = requestCode(a, "hy_get_phone_key", "13800000001");
		assertEquals("777", stored("uid"));

		click(a, "hy_phone_login_cb");
		// Chooses a code sure to differ from the one issued: if the real code is "123456",
		// "654321" is typed instead.
		type(a, "hy_edit_phone_key", code.equals("123456") ? "654321" : "123456");
		click(a, "hy_login_register_btn");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(cb.user);

		type(a, "hy_edit_phone_key", code);
		click(a, "hy_login_register_btn");
		waitFor(() -> cb.user != null);
		assertEquals("13800000001", cb.user.getMobile());
		// A phone login creates or uses an account named "m" followed by the number. Its password
		// hash is stored locally just as for an account login.
		assertEquals("m13800000001", stored("Account"));
		assertEquals(s.users.get("m13800000001").getString("password"), new JSONObject(stored("AccountInfo")).getString("m13800000001"));
		assertTrue(HY_Utils.getData(game, "isLogin", false));
	}

	// ---------- 7. passwords and phone binding ----------
	@Test
	public void resetPasswordByPhone() throws Exception {
		seed("player01", "secret1", "13800000002");
		// Type 11 resets the password by phone; the mobile extra fills the phone field.
		Activity a = open(typed(11, "13800000002"));
		assertEquals("13800000002", text(a, "hy_edit_user_phone"));
		String code = requestCode(a, "hy_get_phone_key", "13800000002");
		type(a, "hy_edit_phone_key", code);
		type(a, "hy_edit_password_phone", "newpass1");
		click(a, "hy_login_register_btn");
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginRoutes.md5("newpass1"), s.users.get("player01").getString("password"));
		// The new hash must appear both on the server and in the local AccountInfo, so a later
		// relogin uses it.
		assertEquals(LoginRoutes.md5("newpass1"), new JSONObject(stored("AccountInfo")).getString("player01"));
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		sdkUser(seed("player01", "secret1", ""));
		// Type 2 changes the password. The wrong old password "secret9" must be refused before the
		// correct one is accepted.
		Activity a = open(2);
		type(a, "hy_edit_old_password", "secret9");
		type(a, "hy_edit_password", "newpass1");
		type(a, "hy_edit_new_password", "newpass1");
		click(a, "hy_password_revise_btn");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(a, "hy_edit_old_password", "secret1");
		click(a, "hy_password_revise_btn");
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginRoutes.md5("newpass1"), s.users.get("player01").getString("password"));
		assertEquals(LoginRoutes.md5("newpass1"), new JSONObject(stored("AccountInfo")).getString("player01"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void bindPhoneTellsTheEventCenter() throws Exception {
		sdkUser(seed("player01", "secret1", ""));
		boolean[] bound = { false };
		EventCenter.BindPhoneListener l = new EventCenter.BindPhoneListener() {
			public void bindPhoneSuccess() {
				bound[0] = true;
			}

			public void bindPhoneFail() {
			}
		};
		EventCenter.get().registerBindPhoneListener(l);
		// Type 10 binds a phone. Success must reach the registered listener, update mUser and the
		// server account, and finish the screen.
		Activity a = open(10);
		type(a, "hy_edit_user_phone", "13800000003");
		String code = requestCode(a, "hy_get_phone_key", "13800000003");
		type(a, "hy_edit_phone_key", code);
		click(a, "hy_login_register_btn");
		waitFor(() -> bound[0]);
		EventCenter.get().unregisterBindPhoneListener(l);
		assertEquals("13800000003", ZalleRen_SDK.mUser.getMobile());
		assertEquals("13800000003", s.users.get("player01").getString("mobile"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePhoneChecksTheOldNumberThenBindsTheNewOne() throws Exception {
		sdkUser(seed("player01", "secret1", "13800000004"));
		// Type 17 changes the phone number. The first screen shows the old number with its last
		// four digits visible and verifies a code sent to it. The second screen binds the new
		// number with its own code.
		Activity a = open(typed(17, "13800000004"));
		assertTrue(text(a, "u9pay_change_phone_old").contains("0004"));
		type(a, "u9pay_change_phone_input_code", requestCode(a, "u9pay_change_phone_get_code", "13800000004"));
		click(a, "u9pay_change_phone_next");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity b = next(a);
		type(b, "u9pay_change_phone_input_mobile", "13800000005");
		type(b, "u9pay_change_phone_input_code", requestCode(b, "u9pay_change_phone_get_code", "13800000005"));
		click(b, "u9pay_change_phone_next");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000005", s.users.get("player01").getString("mobile"));
		assertEquals("13800000005", ZalleRen_SDK.mUser.getMobile());
	}

	// ---------- 8. product info, real name, quit, logout, back key ----------
	@Test
	public void productInformationListsAndCopies() throws Exception {
		sdkUser(seed("player01", "secret1", ""));
		// Type 12 lists product information. The adapter is set only after the server answers, so
		// the test waits for it.
		Activity a = open(12);
		ListView lv = view(a, "hy_product_info_listview");
		waitFor(() -> lv.getAdapter() != null);
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows += ((TextView) lv.getAdapter().getView(i, null, lv)).getText() + "\n";
		}
		assertTrue(rows, rows.contains("账号：player01"));
		// This account has no mobile, so no bind-phone row may appear.
		assertFalse(rows, rows.contains("绑定手机"));
		// The account row is either row 0 or row 1; a long press on it must copy the username to
		// the clipboard.
		int row = rows.split("\n")[0].startsWith("账号") ? 0 : 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
		assertEquals("player01", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(a, "hy_quite_btn");
		assertTrue(a.isFinishing());
	}

	@Test
	public void realNameFormStoresTheNumberLocally() throws Exception {
		sdkUser(seed("player01", "secret1", ""));
		// Type 15 is the real-name form. An id number of 5 digits is refused, while an 18-digit
		// one is stored locally in RealName_Data under the username. The current user is then
		// reported to the login callback.
		Activity a = open(15);
		type(a, "hy_authentication_name", "张三");
		type(a, "hy_authentication_number", "12345");
		click(a, "hy_authentication_refer");
		assertEquals("请填正确身份证号码", ShadowToast.getTextOfLatestToast());
		type(a, "hy_authentication_number", "110101199003071234");
		click(a, "hy_authentication_refer");
		assertEquals("110101199003071234", new JSONObject(stored("RealName_Data")).getString("player01"));
		assertSame(ZalleRen_SDK.mUser, cb.user);
		assertTrue(a.isFinishing());

		cb.user = null;
		// Type 16 ignores the back key; only the skip button closes it, and no user is reported.
		Activity b = open(16);
		b.onBackPressed();
		assertFalse(b.isFinishing());
		click(b, "hy_authentication_skip");
		assertTrue(b.isFinishing());
		assertNull(cb.user);
	}

	@Test
	public void quitScreenQuitsOrStays() {
		Rec quit = new Rec();
		// The exit screen reports success with a message only when quitting; staying just closes
		// the screen and leaves msg null.
		ZalleRen_SDK.exit(game, quit);
		Activity a = next(game);
		click(a, "hy_quite_stay_btn");
		assertTrue(a.isFinishing());
		assertNull(quit.msg);
		ZalleRen_SDK.exit(game, quit);
		Activity b = next(game);
		click(b, "hy_quite_game_btn");
		assertTrue(b.isFinishing());
		assertEquals("退出游戏", quit.msg);
	}

	@Test
	public void logoutEndsTheServerSession() throws Exception {
		JSONObject u = seed("player01", "secret1", "");
		sdkUser(u);
		HY_Utils.storageData(game, "isLogin", true);
		// Type 5 logs out: the server clears the account's token, isLogin is cleared locally, and
		// onLogout is called.
		Activity a = open(5);
		waitFor(() -> cb.loggedOut);
		assertEquals("", u.getString("token"));
		assertFalse(HY_Utils.getData(game, "isLogin", true));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyCancelsOrGoesBackToAccountLogin() throws Exception {
		Activity a = open(0);
		// Back on the account form cancels the login with failCode 2.
		a.onBackPressed();
		assertEquals(2, cb.failCode);
		assertEquals("取消登录", cb.msg);
		assertTrue(a.isFinishing());

		Activity r = open(1);
		// Back on the register form reopens the account form (type 0) instead of cancelling.
		r.onBackPressed();
		assertTrue(r.isFinishing());
		assertEquals(0, next(r).getIntent().getIntExtra("type", -1));

		sdkUser(seed("player01", "secret1", ""));
		Activity show = open(typed(7, null).putExtra("account", "player01").putExtra("password", "123456"));
		// Back on the display screen (type 7) completes the login with the current SDK user.
		show.onBackPressed();
		assertSame(ZalleRen_SDK.mUser, cb.user);
	}

	// ---------- 9. SDK init ----------
	@Test
	public void initRunsTheDomainSwitchAndTheInitRequest() {
		Rec init = new Rec();
		// The true argument sets mIsLandscape. Init must request the domain route and then post
		// the init request with app_id equal to HY_Constants.APPID.
		ZalleRen_SDK.init(game, true, init);
		waitFor(() -> init.msg != null);
		assertEquals("初始化成功", init.msg);
		assertTrue(ZalleRen_SDK.mIsLandscape);
		assertNotNull(last(StubServer.baseUrl() + "/hy/domain"));
		assertEquals(HY_Constants.APPID, last(HY_Constants.URL_INIT).params.get("app_id"));
	}
}
