/* Stand-in server routes (user info, VIP, coupons, CS, avatar, H5 ball, red pack): see StubServer. */
package stubserver;

import com.mironia.utils.HY_Constants;

import org.json.JSONObject;

import java.util.Map;

/**
 * Per-user state kept on the account (defaults in brackets): cs_vip_level ["0"; above 0 shows the VIP row],
 * is_news [0], is_entered_bbs [1], is_show_gift [0], avatar_id ["0"], new_coupons [0], welfare_new ["0"],
 * redpack_drawn [false; set by the "draw" event].
 */
final class FloatRoutes {
	private FloatRoutes() {
	}

	static void register(StubServer s) {
		StubServer.Route userInfo = p -> {
			JSONObject u = s.userByToken(p.get("token"));
			return u == null ? StubServer.fail(1, "登录已失效，请重新登录") : StubServer.ok(userInfo(u));
		};
		s.route(() -> HY_Constants.URL_GETSERVER, userInfo);
		s.route(() -> HY_Constants.URL_XINYAO_VIP, userInfo);
		s.route(() -> HY_Constants.URL_CSURL_GAME, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			if (u == null) {
				return StubServer.fail(1, "登录已失效，请重新登录");
			}
			return StubServer.ok(new JSONObject()
					.put("cs_url", HY_Constants.URL_QYCS_HY + "?device=android&guid=" + p.get("guid") + "&level=" + u.optString("cs_vip_level", "0"))
					.put("avatar_id", u.optString("avatar_id", "0"))
					.put("game_website", StubServer.baseUrl() + "/website/index")
					.put("is_show_bbs", 1)
					.put("bbs_url", StubServer.baseUrl() + "/gamecenter/index")
					.put("is_entered_bbs", u.optInt("is_entered_bbs", 1)));
		});
		s.route(() -> HY_Constants.URL_UPLOAD_AVATAR, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			String id = p.get("avatar_id");
			if (u == null || id == null || !id.matches("[0-5]")) {
				return StubServer.fail(1, "头像上传失败");
			}
			u.put("avatar_id", id);
			return StubServer.ok(null).put("message", "头像已更新");
		});
		s.route(() -> HY_Constants.URL_USER_COUPON_ISRED, p -> {
			JSONObject u = byGuid(s, p.get("guid"));
			return StubServer.ok(new JSONObject().put("is_ac", u == null ? 0 : 1)
					.put("is_red", u != null && u.optInt("new_coupons") > 0 ? 1 : 0));
		});
		s.route(() -> HY_Constants.URL_ACTIVITY_GAME_WELFARE, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			if (u == null) {
				return StubServer.fail(1, "登录已失效，请重新登录");
			}
			return StubServer.ok(new JSONObject().put("show_activity", "1").put("is_new", u.optString("welfare_new", "0"))
					.put("activity_url", StubServer.baseUrl() + "/welfare/page"));
		});
		s.route(() -> HY_Constants.URL_H5GAME_FloatView, p -> StubServer.ok(new JSONObject()
				.put("show_activity", s.userByToken(p.get("token")) == null ? "0" : "1")
				.put("activity_url", StubServer.baseUrl() + "/h5game/index")));
		s.route(() -> HY_Constants.URL_H5GAME_KAIPING, p -> StubServer.ok(new JSONObject()
				.put("show_activity", isEmpty(p.get("app_id")) ? "0" : "1")
				.put("activity_url", StubServer.baseUrl() + "/h5game/kaiping")));
		s.route(() -> HY_Constants.URL_REDPACK_DIALOG, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			if (u == null || u.optBoolean("redpack_drawn")) {
				return StubServer.ok(null);
			}
			return StubServer.ok(new JSONObject().put("index", StubServer.baseUrl() + "/redpack/index")
					.put("my_index", StubServer.baseUrl() + "/redpack/my"));
		});
		s.route(() -> HY_Constants.URL_REDPACK_DIALOG_EVENT, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			if (u != null && "1".equals(p.get("type"))) {
				u.put("redpack_drawn", true);
			}
			return StubServer.ok(null);
		});
	}

	private static JSONObject userInfo(JSONObject u) throws Exception {
		String base = StubServer.baseUrl();
		JSONObject user = new JSONObject().put("mobile", u.optString("mobile")).put("username", u.optString("username"))
				.put("cs_vip_level", u.optString("cs_vip_level", "0"));
		JSONObject app = new JSONObject().put("bbs_url", base + "/bbs/index").put("bbs_referer", base)
				.put("bbs_pic_url", base + "/bbs/quit.png");
		JSONObject service = new JSONObject().put("notice_url", base + "/notice/index")
				.put("is_entered_bbs", u.optInt("is_entered_bbs", 1));
		return new JSONObject().put("user", user).put("app", app).put("service", service)
				.put("is_news", u.optInt("is_news")).put("is_show", u.optInt("cs_vip_level") > 0 ? 1 : 0)
				.put("member_center", base + "/vip/center").put("is_show_gift", u.optInt("is_show_gift"));
	}

	/** The account a request names by its guid (the coupon query sends no token). */
	private static JSONObject byGuid(StubServer s, String guid) {
		for (JSONObject u : s.users.values()) {
			if (guid != null && guid.equals(u.optString("guid"))) {
				return u;
			}
		}
		return null;
	}

	private static boolean isEmpty(String v) {
		return v == null || v.isEmpty();
	}
}
