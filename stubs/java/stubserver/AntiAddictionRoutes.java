/* Stand-in server routes (online time and limits, notice, real name, step log): see StubServer. */
package stubserver;

import com.mironia.utils.HY_Constants;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Anti-addiction rule, from each account's data: "age" (0 = no real name yet), "online_time" (seconds
 * played today, raised by each report's time_end), "verify_gift" (gifts for verifying).
 * Adult: no limit (0). No real name: verification offered (1) during the first hour, then forced (5).
 * Minor: 90 minutes a day; under 15 minutes left: 4; none left: 2 at login, 6 (leave the game) in play.
 */
final class AntiAddictionRoutes {
	static final int TRIAL = 60 * 60, MINOR_DAY = 90 * 60, LAST = 15 * 60;

	private AntiAddictionRoutes() {
	}

	static void register(StubServer s) {
		s.route(() -> HY_Constants.URL_ONLINETIME_UPLOAD, p -> {
			JSONObject u = s.userByUid(p.get("uid"));
			if (u == null) {
				return StubServer.fail(1, "用户未登录");
			}
			boolean inGame = !p.getOrDefault("time_end", "").isEmpty();
			int online = u.optInt("online_time");
			if (inGame) {
				online = Math.max(online, Integer.parseInt(p.get("time_end")));
				u.put("online_time", online);
			}
			int age = u.optInt("age");
			int type = 0;
			String tips = "";
			if (age <= 0) {
				type = online < TRIAL ? 1 : 5;
				tips = online < TRIAL ? "根据国家规定，游戏用户需进行实名认证" : "游客体验时间已结束，请完成实名认证后继续游戏";
			} else if (age < 18 && online >= MINOR_DAY) {
				type = inGame ? 6 : 2;
				tips = "您今日的游戏时长已用完，请注意休息，合理安排游戏时间";
			} else if (age < 18 && MINOR_DAY - online < LAST) {
				type = 4;
				tips = "您今日剩余游戏时长不足15分钟，根据国家规定即将进入限制时间";
			}
			return StubServer.ok(new JSONObject().put("time_start", online).put("limit_type", type).put("age", age)
					.put("tips", tips).put("success_verify_send_gift", u.optInt("verify_gift")));
		});
		s.route(() -> HY_Constants.URL_LIMIT_GET_MORE,
				p -> StubServer.ok(new JSONObject().put("notice_url", HY_Constants.URL_HOST_BU + "/antiAddiction/notice.html")));
		s.route(() -> HY_Constants.URL_REAL_NAME_SUBMIT, p -> {
			JSONObject u = s.userByUid(p.get("uid"));
			String name = p.getOrDefault("realname", ""), id = p.getOrDefault("idcard", "");
			if (u == null) {
				return StubServer.fail(1, "用户未登录");
			}
			if (u.optInt("age") > 0) {
				return StubServer.fail(2, "该账号已实名认证");
			}
			int age;
			try {
				String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
				age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
			} catch (DateTimeParseException | IndexOutOfBoundsException e) {
				age = -1;
			}
			if (name.isEmpty() || !id.matches("\\d{17}[0-9Xx]|\\d{15}") || age < 0) {
				return StubServer.fail(3, "姓名或身份证号码有误");
			}
			u.put("realname", name).put("idcard", id).put("age", age);
			int gift = u.optInt("verify_gift");
			return StubServer.ok(new JSONObject().put("age", age))
					.put("message", gift > 0 ? "实名认证成功，获得" + gift + "次游戏奖励" : "实名认证成功");
		});
		s.route(() -> HY_Constants.URL_REAL_NAME_INTO_QUERY, p -> {
			JSONObject u = s.userByUid(p.get("uid"));
			if (u == null) {
				return StubServer.fail(1, "用户未登录");
			}
			if (u.optInt("age") <= 0) {
				return StubServer.fail(2, "未实名认证").put("data", new JSONObject().put("success_verify_send_gift", u.optInt("verify_gift")));
			}
			return StubServer.ok(new JSONObject().put("realname", u.optString("realname")));
		});
		s.route(() -> HY_Constants.URL_LOGREPORT, p -> p.containsKey("step") ? StubServer.ok(null) : StubServer.fail(1, "缺少step"));
	}
}
