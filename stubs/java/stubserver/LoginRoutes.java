/* Stand-in server routes for the own account channel (accounts, password hashes, tokens, phone codes, one-key accounts, product info): see StubServer. */
package stubserver;

import com.mironia.utils.HY_Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginRoutes {
	/** The last code issued per mobile; a login or bind accepts only that code, once. */
	public static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** Age given to new accounts (adult); a test may change one account's "age". */
	public static final int DEFAULT_AGE = 30;

	private static final AtomicInteger nextUid = new AtomicInteger(10001);
	private static final SecureRandom random = new SecureRandom();

	private LoginRoutes() {
	}

	static void register(StubServer s) {
		s.route(() -> HY_Constants.URL_LOGIN, p -> {
			JSONObject u = s.users.get(p.getOrDefault("username", ""));
			if (u == null) {
				return StubServer.fail(1, "账号不存在");
			}
			if (!u.optString("password").equals(p.get("password"))) {
				return StubServer.fail(1, "密码错误");
			}
			u.put("token", UUID.randomUUID().toString());
			return StubServer.ok(userData(u).put("is_create", 0));
		});
		s.route(() -> HY_Constants.URL_REGISTER, p -> {
			String name = p.getOrDefault("username", "");
			if (name.length() < 6 || p.getOrDefault("password", "").isEmpty()) {
				return StubServer.fail(1, "账号或密码格式错误");
			}
			if (s.users.containsKey(name)) {
				return StubServer.fail(1, "账号已存在");
			}
			return StubServer.ok(userData(newUser(s, name, p.get("password"), "")).put("is_create", 1));
		});
		s.route(() -> HY_Constants.URL_ONEKEYREGISTER, p -> {
			String name;
			do {
				name = "hy" + (10000000 + random.nextInt(90000000));
			} while (s.users.containsKey(name));
			String pwd = Integer.toString(100000 + random.nextInt(900000));
			JSONObject u = newUser(s, name, md5(pwd), "");
			return StubServer.ok(userData(u).put("pwd", pwd).put("password", u.getString("password")).put("is_create", 1));
		});
		s.route(() -> HY_Constants.URL_REVISE_PSD, p -> {
			JSONObject u = signedIn(s, p);
			if (u == null) {
				return StubServer.fail(1, "登录已失效,请重新登录");
			}
			if (!u.optString("password").equals(p.get("old_password"))) {
				return StubServer.fail(1, "原密码错误");
			}
			if (p.getOrDefault("password", "").isEmpty() || !p.get("password").equals(p.get("re_password"))) {
				return StubServer.fail(1, "两次密码不一致");
			}
			u.put("password", p.get("password"));
			return StubServer.ok(null);
		});
		s.route(() -> HY_Constants.URL_PHONE_GET, p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return StubServer.fail(1, "手机号格式错误");
			}
			codes.put(mobile, Integer.toString(100000 + random.nextInt(900000)));
			JSONObject owner = byMobile(s, mobile);
			return StubServer.ok(new JSONObject().put("is_admin_mobile", owner != null && owner.optBoolean("admin") ? "1" : "0"));
		});
		s.route(() -> HY_Constants.URL_PHONE_LOGIN, p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!takeCode(mobile, p.get("code"))) {
				return StubServer.fail(1, "验证码错误");
			}
			JSONObject u = byMobile(s, mobile);
			int created = 0;
			if (u == null) {
				u = newUser(s, "m" + mobile, md5(UUID.randomUUID().toString()), mobile);
				created = 1;
			} else {
				u.put("token", UUID.randomUUID().toString());
			}
			return StubServer.ok(userData(u).put("password", u.getString("password")).put("is_create", created));
		});
		s.route(() -> HY_Constants.URL_RESETPASS_PHONE, p -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!takeCode(mobile, p.get("code"))) {
				return StubServer.fail(1, "验证码错误");
			}
			JSONObject u = byMobile(s, mobile);
			if (u == null) {
				return StubServer.fail(1, "该手机号未绑定账号");
			}
			u.put("password", p.get("password"));
			return StubServer.ok(userData(u).put("password", u.getString("password")));
		});
		s.route(() -> HY_Constants.URL_SUPER_ADMIN, p -> {
			String mobile = p.getOrDefault("mobile", "");
			JSONObject admin = byMobile(s, mobile);
			if (!takeCode(mobile, p.get("code"))) {
				return StubServer.fail(1, "验证码错误");
			}
			JSONObject u = s.users.get(p.getOrDefault("username", ""));
			if (admin == null || !admin.optBoolean("admin") || u == null) {
				return StubServer.fail(1, "无权登录该账号");
			}
			return StubServer.ok(userData(u));
		});
		s.route(() -> HY_Constants.URL_BIND_PHONE, p -> {
			JSONObject u = signedIn(s, p);
			if (u == null) {
				return StubServer.fail(1, "登录已失效,请重新登录");
			}
			String mobile = p.getOrDefault("mobile", "");
			if (!takeCode(mobile, p.get("code"))) {
				return StubServer.fail(1, "验证码错误");
			}
			if (byMobile(s, mobile) != null) {
				return StubServer.fail(1, "该手机号已绑定其他账号");
			}
			u.put("mobile", mobile);
			return StubServer.ok(null);
		});
		s.route(() -> HY_Constants.URL_CHANGE_MOBILE, p -> {
			JSONObject u = signedIn(s, p);
			if (u == null) {
				return StubServer.fail(1, "登录已失效,请重新登录");
			}
			String mobile = p.getOrDefault("mobile", "");
			boolean first = "1".equals(p.get("step"));
			if (first ? !mobile.equals(u.optString("mobile")) : byMobile(s, mobile) != null) {
				return StubServer.fail(1, first ? "不是当前绑定的手机号" : "该手机号已绑定其他账号");
			}
			if (!takeCode(mobile, p.get("code"))) {
				return StubServer.fail(1, "验证码错误");
			}
			if (!first) {
				u.put("mobile", mobile);
			}
			return StubServer.ok(null);
		});
		s.route(() -> HY_Constants.URL_CHECK_TOKEN, p -> signedIn(s, p) == null
				? StubServer.fail(1, "token已失效") : StubServer.ok(null));
		s.route(() -> HY_Constants.URL_LOGOUT, p -> {
			JSONObject u = signedIn(s, p);
			if (u == null) {
				return StubServer.fail(1, "登录已失效");
			}
			u.put("token", "");
			return StubServer.ok(null);
		});
		s.route(() -> HY_Constants.URL_PRODUCT_INFO, p -> {
			JSONObject u = signedIn(s, p);
			JSONArray list = new JSONArray();
			list.put(item("游戏ID", p.getOrDefault("app_id", "")));
			list.put(item("账号", u == null ? "" : u.optString("username")));
			list.put(item("用户ID", u == null ? "" : u.optString("uid")));
			list.put(item("绑定手机", u == null ? "" : u.optString("mobile")));
			return StubServer.ok(new JSONObject().put("data_list", list));
		});
	}

	/** Creates and stores an account (new uid, guid and token; adult by default). */
	public static JSONObject newUser(StubServer s, String name, String passwordHash, String mobile) throws Exception {
		String uid = Integer.toString(nextUid.getAndIncrement());
		JSONObject u = new JSONObject().put("uid", uid).put("guid", "g" + uid).put("username", name)
				.put("password", passwordHash).put("token", UUID.randomUUID().toString())
				.put("mobile", mobile).put("age", DEFAULT_AGE);
		s.users.put(name, u);
		return u;
	}

	/** The fields the client builds its user from. */
	private static JSONObject userData(JSONObject u) throws Exception {
		return new JSONObject().put("uid", u.getString("uid")).put("guid", u.getString("guid"))
				.put("username", u.getString("username")).put("token", u.getString("token"))
				.put("mobile", u.optString("mobile"));
	}

	/** The account whose token and guid the request carries, or null. */
	private static JSONObject signedIn(StubServer s, Map<String, String> p) {
		JSONObject u = s.userByToken(p.get("token"));
		return u != null && u.optString("guid").equals(p.get("guid")) ? u : null;
	}

	private static JSONObject byMobile(StubServer s, String mobile) {
		for (JSONObject u : s.users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.optString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	private static boolean takeCode(String mobile, String code) {
		return code != null && codes.remove(mobile, code);
	}

	private static JSONObject item(String title, String value) throws Exception {
		return new JSONObject().put("title", title).put("value", value);
	}

	public static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
