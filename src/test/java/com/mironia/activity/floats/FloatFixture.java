package com.mironia.activity.floats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mironia.manager.ZalleRen_SDK;
import com.mironia.manager.ZalleRen_User;
import com.mironia.utils.HY_Constants;
import com.mrjh.tt.TestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** Shared by the float tests: hosts on the stand-in server, a logged-in account, windows and clicks. */
final class FloatFixture {
	private FloatFixture() {
	}

	/** Points the own-channel URLs at the stand-in server, as applicationInit does with hy_game.json's host. */
	static StubServer server() {
		StubServer s = TestSupport.server();
		HY_Constants.URL_HOST = HY_Constants.URL_HOST_U9API = HY_Constants.URL_HOST_BU = HY_Constants.URL_HOST_BU_SZ = StubServer.baseUrl();
		HY_Constants.initURL();
		HY_Constants.APPID = "1000";// as the SDK init gives them from the manifest
		HY_Constants.CHANNEL_CODE = "100";
		return s;
	}

	/** An account on the server (extra holds key/value pairs of its float state) and the same user logged in. */
	static JSONObject login(String name, String mobile, Object... extra) throws Exception {
		JSONObject u = new JSONObject().put("uid", "uid_" + name).put("guid", "g_" + name).put("username", name).put("password", "pw")
				.put("token", "tok_" + name).put("mobile", mobile).put("age", 30);
		for (int i = 0; i < extra.length; i += 2) {
			u.put((String) extra[i], extra[i + 1]);
		}
		server().users.put(name, u);
		ZalleRen_User user = new ZalleRen_User();
		user.setUid("uid_" + name);
		user.setUserId("g_" + name);
		user.setUserName(name);
		user.setToken("tok_" + name);
		user.setMobile(mobile);
		ZalleRen_SDK.mUser = user;
		return u;
	}

	static Activity game() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The newest window-level view of this type, or null. */
	static <T extends View> T window(Activity act, Class<T> type) {
		T found = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews()) {
			if (type.isInstance(v)) {
				found = type.cast(v);
			}
		}
		return found;
	}

	static <T extends View> T view(Activity act, String id) {
		return act.findViewById(com.mironia.utils.HY_Utils.getId(act, id));
	}

	/** Clicks the view with this id and returns the activity it started (null if none). */
	static Intent click(Activity act, String id) {
		view(act, id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(act).getNextStartedActivity();
	}

	static int drawable(Activity act, String name) {
		return com.mironia.utils.HY_Utils.getDrawableId(act, name);
	}
}
