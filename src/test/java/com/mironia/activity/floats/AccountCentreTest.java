/*
 * Tests the floating account centre, ZalleRen_FloatGameCenter, and its account-management fragment
 * against the stub server. FloatFixture's login creates and signs in an account with chosen server
 * fields. filled() opens the centre and waits until the user info and the service answers have
 * shown its entries. Tests then click entries and check the started intents, toasts and dialogs,
 * and the stub's account record, which the centre's own requests change.
 */
package com.mironia.activity.floats;

import static com.mironia.activity.floats.FloatFixture.click;
import static com.mironia.activity.floats.FloatFixture.drawable;
import static com.mironia.activity.floats.FloatFixture.login;
import static com.mironia.activity.floats.FloatFixture.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Utils;
import com.mrjh.tt.TestSupport;
import com.zalleren.antiaddiction.dialog.HY_AuthenticationDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
	/**
	 * The stub server's base URL, the prefix of the page URLs asserted below.
	 */
	private static final String BASE = StubServer.baseUrl();

	private static ZalleRen_FloatGameCenter open() {
		return Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup().get();
	}

	private static boolean shown(Activity act, String id) {
		return view(act, id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity act, String id) {
		return ((TextView) view(act, id)).getText().toString();
	}

	/** Waits until the user info and the CS/game-centre answer have filled the centre. */
	private static ZalleRen_FloatGameCenter filled() {
		ZalleRen_FloatGameCenter gc = open();
		// These three entries become visible only after both server answers are in.
		TestSupport.until(() -> shown(gc, "u9pay_float_game_center_layout") && shown(gc, "u9pay_float_center_game_welfare")
				&& shown(gc, "u9pay_float_coupon_service_text"));
		return gc;
	}

	/** Fills and sends the real-name dialog, as the user would. */
	private static void verify() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The real-name dialog must be the latest dialog and showing before it is filled and sent.
		assertTrue(d instanceof HY_AuthenticationDialog && d.isShowing());
		((EditText) d.findViewById(HY_Utils.getId(d.getContext(), "hy_authentication_name"))).setText("张三");
		((EditText) d.findViewById(HY_Utils.getId(d.getContext(), "hy_authentication_number"))).setText("110101199001011234");
		d.findViewById(HY_Utils.getId(d.getContext(), "hy_authentication_refer")).performClick();
	}

	/**
	 * Checks the started page's class, the prefix of its url extra and its title. A null title
	 * means none was passed.
	 */
	private static void assertPage(Intent intent, Class<?> page, String urlStart, String title) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(urlStart));
		assertEquals(title, intent.getStringExtra("title"));
	}

	@Test
	public void centreFillsItselfFromTheServer() throws Exception {
		// The arguments are the name, the mobile number, then key and value pairs for the account
		// record.
		login("centre", "13800000010", "cs_vip_level", "2", "is_news", 1, "new_coupons", 1, "welfare_new", "1",
				"avatar_id", "3", "is_entered_bbs", 0, "realname", "李四");
		ZalleRen_FloatGameCenter gc = filled();
		TestSupport.until(() -> shown(gc, "u9pay_float_center_xinyao_vip_layout") && text(gc, "u9pay_float_realname_info").contains("李四"));
		assertEquals("centre", text(gc, "hy_center_user_name"));
		assertEquals("已认证 李四", text(gc, "u9pay_float_realname_info"));
		for (String id : new String[] {"red_point_xinyao_vip", "red_point_coupon", "red_point_xinyao_welfare", "red_point_game_center",
				"u9pay_float_contact_service_layout", "u9pay_float_game_website_rv", "u9pay_float_center_product_bbs_layout"}) {
			assertTrue(id, shown(gc, id));
		}
		// The account-management red point stays hidden while the others show.
		assertTrue(!shown(gc, "red_point_account_management"));
		// avatar_id 3 selects personal_avatar_3 for the header image.
		assertEquals(drawable(gc, "personal_avatar_3"), shadowOf(((ImageView) view(gc, "hy_float_header_img")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void everyEntryOpensItsPage() throws Exception {
		JSONObject account = login("entries", "13800000011", "age", 0);
		ZalleRen_FloatGameCenter gc = filled();

		Intent coupon = click(gc, "u9pay_float_coupon_service_text");
		ZalleRen_CouponActivity couponPage = Robolectric.buildActivity(ZalleRen_CouponActivity.class, coupon).setup().get();
		// guid and token are built from the account name by the fixture, here g_entries and
		// tok_entries.
		assertEquals(HY_Constants.URL_USER_COUPON + "?guid=g_entries&token=tok_entries&app_id=" + HY_Constants.APPID,
				shadowOf((WebView) view(couponPage, "zalleren_bss_webview")).getLastLoadedUrl());
		// The product-information entry starts type 12 rather than a page.
		assertEquals(12, click(gc, "u9pay_float_center_product_information_layout").getIntExtra("type", -1));
		assertPage(click(gc, "u9pay_float_center_product_bbs_layout"), ZalleRen_FloatBBSActivity.class, BASE + "/bbs/index", null);
		Intent cs = click(gc, "u9pay_float_contact_service_layout");
		assertPage(cs, ZalleRen_FloatCustomerService.class, HY_Constants.URL_QYCS_HY + "?device=android&guid=g_entries", null);
		assertEquals("客服中心", text(Robolectric.buildActivity(ZalleRen_FloatCustomerService.class, cs).setup().get(), "zalleren_bbs_title_text"));
		assertPage(click(gc, "u9pay_float_center_xinyao_vip_layout"), ZalleRen_FloatBBSActivity.class, BASE + "/vip/center?guid=g_entries", "心耀会员中心");
		assertPage(click(gc, "u9pay_float_game_website_rv"), ZalleRen_FloatBBSActivity.class, BASE + "/website/index", "游戏官网");
		assertPage(click(gc, "u9pay_float_center_game_welfare"), ZalleRen_FloatBBSActivity.class, BASE + "/welfare/page?guid=g_entries", "大王卡活动");
		assertPage(click(gc, "u9pay_float_game_center_layout"), ZalleRen_FloatBBSActivity.class, BASE + "/gamecenter/index?guid=g_entries", null);

		click(gc, "u9pay_float_center_product_realName_layout");
		verify();
		// After verifying, the label reads the verified text with no name, and the server record
		// holds the submitted name.
		TestSupport.until(() -> "已认证 ".equals(text(gc, "u9pay_float_realname_info")));
		assertEquals("张三", account.getString("realname"));

		click(gc, "hy_float_header_img");
		// Runs the pending transaction so the picker fragment can be found under the tag show.
		gc.getFragmentManager().executePendingTransactions();
		View picker = gc.getFragmentManager().findFragmentByTag("show").getView();
		picker.findViewById(HY_Utils.getId(gc, "hy_head_portrait_5")).performClick();
		assertEquals(drawable(gc, "personal_avatar_5"), shadowOf(((ImageView) view(gc, "hy_float_header_img")).getDrawable()).getCreatedFromResId());
		// Choosing an avatar changes the header at once, and the server record follows
		// asynchronously.
		TestSupport.until(() -> "5".equals(account.optString("avatar_id")));

		Intent logout = click(gc, "u9pay_float_center_logout");
		assertEquals(ZalleRen_Login_Activity.class.getName(), logout.getComponent().getClassName());
		assertEquals(5, logout.getIntExtra("type", -1));
		// Logging out starts the login screen with type 5 and finishes the centre.
		assertTrue(gc.isFinishing());

		ZalleRen_FloatGameCenter other = open();
		click(other, "u9pay_float_back_btn");
		assertTrue(other.isFinishing());
	}

	/**
	 * Opens the account-management fragment, which sits under the tag show, and returns one of its
	 * views by id.
	 */
	private static View manager(ZalleRen_FloatGameCenter gc, String id) {
		click(gc, "u9pay_float_account_management_rv");
		gc.getFragmentManager().executePendingTransactions();
		return ((ZalleRen_FloatAccountManagerFragment) gc.getFragmentManager().findFragmentByTag("show")).getView()
				.findViewById(HY_Utils.getId(gc, id));
	}

	@Test
	public void accountManagementDialogBound() throws Exception {
		login("bound", "13800000012", "realname", "王五");
		ZalleRen_FloatGameCenter gc = filled();
		TextView realName = (TextView) manager(gc, "u9pay_float_realname_tv");
		View root = realName.getRootView();
		assertEquals("(已绑定)", ((TextView) root.findViewById(HY_Utils.getId(gc, "u9pay_float_isbindphone"))).getText().toString());
		TestSupport.until(() -> "王五".equals(realName.getText().toString()));
		root.findViewById(HY_Utils.getId(gc, "u9pay_account_management_help")).performClick();
		assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_password_layout")).performClick();
		Intent password = shadowOf(gc).getNextStartedActivity();
		// With a bound phone, the password entry starts type 11 with the mobile number, and the
		// change-phone entry starts type 17.
		assertEquals(11, password.getIntExtra("type", -1));
		assertEquals("13800000012", password.getStringExtra("mobile"));
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_bindphone_layout")).performClick();
		assertEquals("该账号已绑定手机号", ShadowToast.getTextOfLatestToast());
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_changephone_layout")).performClick();
		assertEquals(17, shadowOf(gc).getNextStartedActivity().getIntExtra("type", -1));
		root.findViewById(HY_Utils.getId(gc, "u9pay_account_management_back")).performClick();
		gc.getFragmentManager().executePendingTransactions();
		// The back button removes the fragment.
		assertNull(gc.getFragmentManager().findFragmentByTag("show"));
	}

	@Test
	public void accountManagementDialogUnboundVerifiesRealName() throws Exception {
		// An empty mobile makes this account unbound, so password and bind-phone start types 2 and
		// 10.
		login("unbound", "", "age", 0);
		ZalleRen_FloatGameCenter gc = filled();
		TextView realName = (TextView) manager(gc, "u9pay_float_realname_tv");
		View root = realName.getRootView();
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_password_layout")).performClick();
		assertEquals(2, shadowOf(gc).getNextStartedActivity().getIntExtra("type", -1));
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_bindphone_layout")).performClick();
		assertEquals(10, shadowOf(gc).getNextStartedActivity().getIntExtra("type", -1));
		root.findViewById(HY_Utils.getId(gc, "u9pay_float_center_changephone_layout")).performClick();
		assertEquals("您还未绑定手机号", ShadowToast.getTextOfLatestToast());
		realName.performClick();
		verify();
		TestSupport.until(() -> "已认证 ".equals(realName.getText().toString()));
	}

	@Test
	public void accountManagementDialogOutlivesARotation() throws Exception {
		login("rotated", "13800000014");
		ActivityController<ZalleRen_FloatGameCenter> c = Robolectric.buildActivity(ZalleRen_FloatGameCenter.class).setup();
		TestSupport.until(() -> "rotated".equals(text(c.get(), "hy_center_user_name")));
		manager(c.get(), "u9pay_float_realname_tv");
		c.recreate();// the system rebuilds the open dialog through its no-argument constructor
		// After the rebuild, the fragment under show must still work with the bound-phone state.
		View root = c.get().getFragmentManager().findFragmentByTag("show").getView();
		root.findViewById(HY_Utils.getId(c.get(), "u9pay_float_center_bindphone_layout")).performClick();
		assertEquals("该账号已绑定手机号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedUserInfoClosesTheCentreWithAToast() throws Exception {
		login("gone", "13800000013");
		// Removing the user means the server no longer knows the token, so the centre finishes
		// with the expired-login toast.
		StubServer.start().users.remove("gone");// the server no longer knows the token
		ZalleRen_FloatGameCenter gc = open();
		TestSupport.until(gc::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userInfoWithoutItsUserSectionOnlyFails() throws Exception {
		login("half", "13800000015");
		boolean[] once = {true};
		// Only the first user-info request gets a user section without mobile. After that the
		// route points at /done.
		StubServer.start().route(() -> once[0] ? HY_Constants.URL_GETSERVER : "/done",
				p -> StubServer.ok(new JSONObject().put("user", new JSONObject().put("username", "half"))));// no mobile
		ZalleRen_FloatGameCenter gc = open();
		TestSupport.until(gc::isFinishing);
		once[0] = false;
		// The failed answer leaves the name empty and closes the centre.
		assertEquals("", text(gc, "hy_center_user_name"));
	}
}
