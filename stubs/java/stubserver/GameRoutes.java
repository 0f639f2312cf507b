/* Stand-in server routes (login verify, pf id list, check login, role report, pay, check pay, phone verify, CS params): see StubServer. */
package stubserver;

import com.hy.gametools.utils.Constants;
import com.mironia.utils.HY_Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameRoutes {
	/** Orders by order id: the posted fields. */
	static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	/** Game order ids the billing side has seen paid (only tests mark them). */
	private static final Set<String> paidGameOrders = ConcurrentHashMap.newKeySet();
	/** The SMS codes sent, by mobile: the phone's inbox. */
	public static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
	private static final AtomicInteger seq = new AtomicInteger();
	private static final Random random = new Random();

	private GameRoutes() {
	}

	/** Marks the game order paid on the billing side; for tests only. */
	public static void markPaid(String gameOrderId) {
		paidGameOrders.add(gameOrderId);
	}

	static void register(StubServer s) {
		s.route(() -> Constants.URL_LOGIN, p -> {
			JSONObject u = s.userByToken(p.get("token"));
			if (u == null || !u.optString("uid").equals(p.get("uid"))) {
				return StubServer.fail(1, "登录校验失败");
			}
			synchronized (u) {
				if (!u.has("u9uid")) {
					int n = 10000000 + seq.incrementAndGet();
					u.put("u9uid", "" + n).put("hyuid", "hy" + n);
				}
			}
			return StubServer.ok(new JSONObject().put("u9uid", u.getString("u9uid")).put("hyuid", u.getString("hyuid"))
					.put("age", u.optInt("age")));
		});
		s.route(() -> Constants.URL_GET_PFIDLIST, p -> {
			JSONObject u = byU9uid(s, p.get("u9uid"));
			return u == null ? StubServer.fail(1, "用户不存在") : StubServer.ok(new JSONArray().put(u.optString("uid")));
		});
		s.route(() -> Constants.URL_CHECKLOGIN, p -> {
			JSONObject u = byU9uid(s, p.get("u9uid"));
			if (u == null || !u.optString("token").equals(p.get("token"))) {
				return StubServer.fail(1, "登录已失效");
			}
			return message("验证成功", new JSONObject().put("u9uid", p.get("u9uid")));
		});
		s.route(() -> Constants.URL_ROLE_REPORT, p -> {
			JSONObject u = byU9uid(s, p.get("u9uid"));
			if (u == null) {
				return StubServer.fail(1, "用户不存在");
			}
			if (p.getOrDefault("sign", "").isEmpty()) {
				return StubServer.fail(2, "签名错误");
			}
			u.put("role", new JSONObject(p));
			return message("上报成功", null);
		});
		s.route(() -> Constants.URL_PAY, p -> {
			if (byU9uid(s, p.get("u9uid")) == null) {
				return StubServer.fail(1, "用户不存在");
			}
			if (Integer.parseInt(p.getOrDefault("amount", "0")) <= 0) {
				return StubServer.fail(2, "金额错误");
			}
			String orderId = "HY" + System.currentTimeMillis() + seq.incrementAndGet();
			orders.put(orderId, new JSONObject(p));
			return StubServer.ok(new JSONObject().put("order_id", orderId));
		});
		s.route(() -> Constants.URL_CHECK_USER, p -> {
			JSONObject order = orders.get(p.getOrDefault("order_id", ""));
			if (order == null) {
				return StubServer.fail(1, "订单不存在");
			}
			int paid = paidGameOrders.contains(order.optString("game_order_id")) ? 1 : 0;
			return StubServer.ok(new JSONObject().put("order_id", p.get("order_id")).put("is_pay", paid));
		});
		s.route(() -> Constants.GAME_IS_AUTHENTICATION, p -> {
			JSONObject u = byU9uid(s, p.get("u9uid"));
			if (u == null) {
				return StubServer.fail(1, "用户不存在");
			}
			// status 0: the account still needs a phone bound
			return u.optString("mobile").isEmpty() ? message("未绑定手机", null) : StubServer.fail(3, "已绑定手机");
		});
		s.route(() -> Constants.GAME_SEND_CODE, p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail(1, "手机号格式错误");
			}
			sentCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return message("验证码已发送", null);
		});
		s.route(() -> Constants.GAME_VERIFICATION_PHONE, p -> {
			String mobile = p.getOrDefault("mobile", "");
			String code = sentCodes.get(mobile);
			if (code == null || !code.equals(p.get("code"))) {
				return StubServer.fail(2, "验证码错误");
			}
			JSONObject u = byU9uid(s, p.get("u9uid"));
			if (u == null) {
				return StubServer.fail(1, "用户不存在");
			}
			sentCodes.remove(mobile);
			u.put("mobile", mobile);
			return message("绑定成功", null);
		});
		s.route(() -> Constants.GAME_GET_CS_PARAMS, p -> {
			JSONObject u = byU9uid(s, p.get("userId"));
			if (u == null) {
				return StubServer.fail(1, "用户不存在");
			}
			JSONObject role = u.optJSONObject("role");
			return StubServer.ok(role == null ? "0" : role.optString("vip", "0"));
		});
		s.route(() -> HY_Constants.URL_CS_ROLE_REPORT, p -> {
			if (byU9uid(s, p.get("u9uid")) == null) {
				return StubServer.fail(1, "用户不存在");
			}
			return message("上报成功", null);
		});
	}

	private static JSONObject byU9uid(StubServer s, String u9uid) {
		for (JSONObject u : s.users.values()) {
			if (u9uid != null && u9uid.equals(u.optString("u9uid"))) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject message(String message, Object data) throws Exception {
		return StubServer.ok(data).put("message", message);
	}
}
