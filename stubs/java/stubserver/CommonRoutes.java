/* Stand-in server routes (domain switch, device init): see StubServer. */
package stubserver;

import com.mironia.utils.HY_Constants;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CommonRoutes {
	/** Base URL the domain answer tells the client to switch every host to; null: no switch. */
	public static volatile String switchDomainTo;
	/** Devices known to init, by android_id: the imei and device id handed out. */
	public static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
	private static final AtomicLong serial = new AtomicLong(860000000000000L);

	private CommonRoutes() {
	}

	static void register(StubServer s) {
		s.route(() -> StubServer.baseUrl() + "/hy/domain", p -> {
			JSONObject data = new JSONObject().put("is_switch_domain", switchDomainTo != null);
			if (switchDomainTo != null) {
				data.put("domain", new JSONObject().put("u9php", switchDomainTo).put("api", switchDomainTo).put("bu", switchDomainTo));
			}
			return StubServer.ok(data);
		});
		// Device init: a known device gets back what it was given; a new one an imei (its own when it
		// sent one) and a device id.
		s.route(() -> HY_Constants.URL_INIT, p -> {
			if (p.getOrDefault("app_id", "").isEmpty()) {
				return StubServer.fail(1, "缺少游戏id");
			}
			String key = p.getOrDefault("android_id", "") + "|" + p.getOrDefault("mac", "");
			JSONObject dev = devices.computeIfAbsent(key, k -> {
				String imei = p.getOrDefault("imei", "");
				try {
					return new JSONObject().put("imei", imei.isEmpty() ? String.valueOf(serial.incrementAndGet()) : imei)
							.put("device", "dev" + serial.incrementAndGet());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			return StubServer.ok(dev);
		});
	}
}
