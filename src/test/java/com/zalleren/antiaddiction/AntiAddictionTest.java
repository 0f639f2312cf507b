/*
 * Robolectric tests of the anti-addiction flow: the login check in AbleLoginCheckHelp, the
 * real-name dialog, reporting of online time by OnLineTimeHelp, and the limit, reward and
 * leave-game dialogs. setUp points every HY_Constants host at the StubServer. account() puts a
 * user into server.users and makes it ZalleRen_SDK.mUser, so the age and online_time chosen decide
 * what the server answers. Callbacks write verdict and logouts, and tests wait on them with until.
 * tearDown clears dialogs, the singleton timer and the static user, because these outlive a single
 * test.
 */
package com.zalleren.antiaddiction;

import static com.mrjh.tt.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.manager.ZalleRen_LoginCallBack;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mrjh.tt.R;
import com.mrjh.tt.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
	private StubServer server;
	private Activity activity;
	/** What the login check answered: "in", or "out:" + tips. */
	private String verdict;
	/**
	 * Counts onLogout calls; only the in-play limit test expects one.
	 */
	private int logouts;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// The hosts are set before initURL so that derived URLs, such as URL_ONLINETIME_UPLOAD
		// used later with server.last, are rebuilt on the stub host.
		HY_Constants.URL_HOST = HY_Constants.URL_HOST_BU = HY_Constants.URL_HOST_BU_SZ = StubServer.baseUrl();
		HY_Constants.initURL();
		// A plain Activity is enough to host the dialogs and record started activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZalleRen_SDK.loginCallback = new ZalleRen_LoginCallBack() {
			public void onLoginSuccess(ZalleRen_User user) {
			}

			public void onLoginFailed(int code, String msg) {
			}

			public void onLogout() {
				logouts++;
			}
		};
	}

	@After
	public void tearDown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		// Idles so that dismiss listeners, posted as messages, run before the next test starts.
		shadowOf(Looper.getMainLooper()).idle();
		// The helper is a singleton, so without this its timer would keep running into the next
		// test.
		OnLineTimeHelp.getInstance().stopOnLineTimer();
		ZalleRen_SDK.mUser = null;
	}

	/** An account on the server (age 0 = no real name) that is the logged-in user. */
	private JSONObject account(String uid, int age, int onlineTime) throws Exception {
		// The server keys users by username "aa" + uid; the local ZalleRen_User gets the same uid
		// and name, so requests match this entry.
		JSONObject u = new JSONObject().put("uid", uid).put("username", "aa" + uid).put("token", "t" + uid)
				.put("age", age).put("online_time", onlineTime);
		server.users.put("aa" + uid, u);
		ZalleRen_SDK.mUser = new ZalleRen_User();
		ZalleRen_SDK.mUser.setUid(uid);
		ZalleRen_SDK.mUser.setUserName("aa" + uid);
		return u;
	}

	private void loginCheck() {
		// Cleared first so that until waits for this check's answer, not an earlier one.
		verdict = null;
		new AbleLoginCheckHelp().checkAbleLoginRequest(activity, new AbleLoginCheckHelp.AbleLoginCallBack() {
			public void ableLogin() {
				verdict = "in";
			}

			public void unAbleLogin(String msg) {
				verdict = "out:" + msg;
			}
		});
	}

	private Dialog shownDialog(int viewId) {
		// The view id chooses which kind of dialog counts, since several dialog kinds can appear
		// one after another.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** A tap, and what the main looper then runs (a dialog's dismiss listener runs from a message). */
	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the online-time Timer does every five minutes. */
	private static void timerTick() throws Exception {
		// Sending message 0 to the private handler runs one tick at once instead of waiting five
		// minutes for the Timer.
		Field f = OnLineTimeHelp.class.getDeclaredField("handler");
		f.setAccessible(true);
		((Handler) f.get(OnLineTimeHelp.getInstance())).sendEmptyMessage(0);
	}

	private static boolean timerRunning() throws Exception {
		// A null timer field is read as stopped.
		Field f = OnLineTimeHelp.class.getDeclaredField("timer");
		f.setAccessible(true);
		return f.get(OnLineTimeHelp.getInstance()) != null;
	}

	@Test
	public void loginCheckLetsAdultInAndKeepsMinorWithoutTimeOut() throws Exception {
		// Age 30 passes, and the age from the reply is stored in HY_AntiAddictionConstants.age.
		account("7001", 30, 0);
		loginCheck();
		until(() -> verdict != null);
		assertEquals("in", verdict);
		assertEquals(30, HY_AntiAddictionConstants.age);

		// A minor with 5000 s already played is kept out; the same tip text appears in the limit
		// dialog, and time_start takes 5000 from the reply.
		account("7002", 12, 5000);
		loginCheck();
		until(() -> verdict != null);
		assertTrue(verdict, verdict.startsWith("out:您今日剩余游戏时长不足15分钟"));
		Dialog limit = shownDialog(R.id.txt_more);
		assertEquals(verdict.substring(4), ((TextView) limit.findViewById(R.id.txt_tips_content)).getText().toString());
		assertEquals(5000, HY_AntiAddictionConstants.time_start);
		click(limit, R.id.btn_confirm);
		assertFalse(OpenTimeLimitDialogHelp.isShowing);
	}

	@Test
	public void loginCheckKeepsOutWhenTheRequestFails() throws Exception {
		account("7003", 30, 0);
		// Changing the uid makes the server find no user, so the failed request ends in "out:"
		// with an empty message.
		ZalleRen_SDK.mUser.setUid("no-such-user");
		loginCheck();
		until(() -> verdict != null);
		assertEquals("out:", verdict);
	}

	@Test
	public void skippingOfferedRealNameLetsInSkippingForcedKeepsOut() throws Exception {
		// Age 0 means no real name, so the real-name dialog appears; with no time played, skipping
		// lets the user in.
		account("7004", 0, 0);
		loginCheck();
		click(shownDialog(R.id.hy_authentication_skip), R.id.hy_authentication_skip);
		assertEquals("in", verdict);

		// With 3600 s played, skipping keeps the user out and the same tip is also shown as a
		// toast.
		account("7005", 0, 3600);
		loginCheck();
		click(shownDialog(R.id.hy_authentication_skip), R.id.hy_authentication_skip);
		assertTrue(verdict, verdict.startsWith("out:游客体验时间已结束"));
		assertEquals(verdict.substring(4), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void realNameIsCheckedSubmittedAndRewarded() throws Exception {
		// verify_gift sets the reward count that appears in the dialog after the real name is
		// accepted.
		JSONObject u = account("7006", 0, 0).put("verify_gift", 2);
		loginCheck();
		Dialog auth = shownDialog(R.id.hy_authentication_refer);
		((EditText) auth.findViewById(R.id.hy_authentication_name)).setText("张三");
		((EditText) auth.findViewById(R.id.hy_authentication_number)).setText("11010120150101123");
		// A 17-digit number is rejected before leaving the dialog: a toast appears and the dialog
		// stays open.
		click(auth, R.id.hy_authentication_refer);
		assertEquals("请填正确身份证号码", ShadowToast.getTextOfLatestToast());
		assertTrue(auth.isShowing());

		((EditText) auth.findViewById(R.id.hy_authentication_number)).setText("110101201501011234");
		// The 18-digit number is accepted; the server records realname and an age from 1 to 17,
		// and the dialog closes.
		click(auth, R.id.hy_authentication_refer);
		until(() -> verdict != null);
		assertEquals("in", verdict);
		assertFalse(auth.isShowing());
		assertEquals("张三", u.getString("realname"));
		assertTrue(u.getInt("age") > 0 && u.getInt("age") < 18);
		Dialog reward = shownDialog(R.id.btn_confirm);
		assertEquals("实名认证成功，获得2次游戏奖励", ((TextView) reward.findViewById(R.id.txt_tips_content)).getText().toString());
		click(reward, R.id.btn_confirm);
		assertFalse(OpenRewardDialogHelp.isShowing);

		// The account now has a real name, so a second check goes straight in.
		loginCheck();
		until(() -> verdict != null);
		assertEquals("in", verdict);
	}

	@Test
	public void onlineTimeIsReportedEveryFiveMinutes() throws Exception {
		JSONObject u = account("7007", 30, 600);
		// Starting at 600 s, each tick uploads time_start and the server adds 300, giving 900 and
		// then 1200.
		OnLineTimeHelp.getInstance().StartSendOnlineTime(activity, 600);
		assertTrue(timerRunning());
		timerTick();
		until(() -> u.optInt("online_time") == 900);
		StubServer.Request r = server.last(HY_Constants.URL_ONLINETIME_UPLOAD);
		assertEquals("600", r.params.get("time_start"));
		assertEquals("7007", r.params.get("uid"));
		// Waits for 900 to come back from the reply, so the second upload sends 900 and not 600
		// again.
		until(() -> HY_AntiAddictionConstants.time_start == 900);
		timerTick();
		until(() -> u.optInt("online_time") == 1200);
		assertTrue(timerRunning());
		assertEquals(0, logouts);
	}

	@Test
	public void limitInPlayLogsOutWhenItsDialogCloses() throws Exception {
		// A minor at 4800 s reaches the limit on the first tick; logout happens only on confirm,
		// and it stops the timer.
		account("7008", 12, 4800);
		OnLineTimeHelp.getInstance().StartSendOnlineTime(activity, 4800);
		timerTick();
		Dialog limit = shownDialog(R.id.txt_more);
		assertEquals(0, logouts);
		click(limit, R.id.btn_confirm);
		assertEquals(1, logouts);
		assertFalse(timerRunning());
	}

	@Test
	public void usedUpTimeInPlayShowsLeaveGameTipThatClosesItself() throws Exception {
		// At 5200 s the tick shows the leave-game tip instead, which closes itself within 5 s of
		// looper time.
		account("7009", 12, 5200);
		OnLineTimeHelp.getInstance().StartSendOnlineTime(activity, 5200);
		timerTick();
		Dialog tip = shownDialog(R.id.btn_confirm);
		assertTrue(OpenOutGameTipsDialogHelp.isShowing);
		assertEquals("您今日的游戏时长已用完，请注意休息，合理安排游戏时间",
				((TextView) tip.findViewById(R.id.txt_tips_content)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(tip.isShowing());
		assertFalse(OpenOutGameTipsDialogHelp.isShowing);
	}

	@Test
	public void learnMoreOpensTheNoticeInTheForumPage() throws Exception {
		// Opened directly with a no-op callback, so no account or timer is needed.
		OpenTimeLimitDialogHelp.openTimeLimitDialog(activity, () -> {
		}, 2, "宵禁");
		Dialog limit = shownDialog(R.id.txt_more);
		click(limit, R.id.txt_more);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent, because a captured local must be
		// effectively final.
		until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(ZalleRen_FloatBBSActivity.class.getName(), next[0].getComponent().getClassName());
		// The notice page address is built from URL_HOST_BU, which setUp points at the stub
		// server.
		assertEquals(HY_Constants.URL_HOST_BU + "/antiAddiction/notice.html", next[0].getStringExtra("url"));
		assertTrue(limit.findViewById(R.id.btn_confirm).isEnabled());
		// Confirm is still enabled after "learn more", and clicking it closes the dialog.
		click(limit, R.id.btn_confirm);
	}
}
