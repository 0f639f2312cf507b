/* Stand-in server routes (tagent upload): see StubServer. Keeps every event line uploaded. */
package stubserver;

import com.mironia.utils.HY_Constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackerRoutes {
	/** The event lines the tagent uploads brought, oldest first. */
	public static final List<String> tagentLines = new CopyOnWriteArrayList<>();

	private TrackerRoutes() {
	}

	static void register(StubServer s) {
		s.route(() -> HY_Constants.URL_TAGENT_UPLOAD, p -> {
			String events = p.get("events");
			if (events == null || events.isEmpty() || p.get("sdk") == null) {
				return StubServer.fail(1, "no events");
			}
			for (String line : events.split("\n")) {
				tagentLines.add(line);
			}
			return StubServer.ok(null);
		});
	}
}
