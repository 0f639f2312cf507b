/*
 * Stand-in for the game's sign-in and billing service (not rebuilt here): one small HTTP server on
 * loopback that answers every URL the client posts to, in the envelope the client parses
 * ({"status":0,"message":"...","data":...}), keeping accounts, tokens, phone codes, real names and
 * orders in memory. As billing it answers every order unpaid; only a test's own call marks one paid.
 * The start and the tests start it in-process; hy_game.json's "host" points the program at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class StubServer {
	/** The port that src/main/assets/hy_game.json's "host" names. */
	public static final int PORT = 18731;

	/** Answers one request: the form or query parameters in, the whole JSON body out. */
	public interface Route {
		Object handle(Map<String, String> params) throws Exception;
	}

	/** One request the server got: its path and parameters. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private static StubServer instance;

	private final HttpServer http;
	private final Map<Supplier<String>, Route> routes = Collections.synchronizedMap(new LinkedHashMap<>());
	/** Every request answered, oldest first. */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	/** Accounts by user name; each holds at least uid, username, password, token, mobile, age. */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<>();

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts the server once for this process and registers every part's routes. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException("stub server: port " + PORT + " is taken", e);
			}
			CommonRoutes.register(instance);
			LoginRoutes.register(instance);
			FloatRoutes.register(instance);
			AntiAddictionRoutes.register(instance);
			GameRoutes.register(instance);
			TrackerRoutes.register(instance);
			instance.http.start();
		}
		return instance;
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + PORT;
	}

	/** Routes requests whose path is the path of the URL that {@code url} gives when asked. */
	public void route(Supplier<String> url, Route route) {
		routes.put(url, route);
	}

	/** The last request to the path of {@code url}, or null. */
	public Request last(String url) {
		String path = pathOf(url);
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).path.equals(path)) {
					return requests.get(i);
				}
			}
		}
		return null;
	}

	public JSONObject userByToken(String token) {
		for (JSONObject u : users.values()) {
			if (token != null && token.equals(u.optString("token"))) {
				return u;
			}
		}
		return null;
	}

	public JSONObject userByUid(String uid) {
		for (JSONObject u : users.values()) {
			if (uid != null && uid.equals(u.optString("uid"))) {
				return u;
			}
		}
		return null;
	}

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("status", 0).put("message", "ok").put("data", data == null ? new JSONObject() : data);
	}

	public static JSONObject fail(int status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message).put("data", new JSONObject());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		parseForm(readAll(ex.getRequestBody()), params);
		requests.add(new Request(path, params));
		Route route = null;
		synchronized (routes) {
			for (Map.Entry<Supplier<String>, Route> e : routes.entrySet()) {
				if (path.equals(pathOf(e.getKey().get()))) {
					route = e.getValue();
				}
			}
		}
		int code = 200;
		String body;
		try {
			body = route == null ? fail(404, "no such url: " + path).toString() : String.valueOf(route.handle(params));
		} catch (Exception e) {
			code = 500;
			body = "{\"status\":500,\"message\":\"" + e + "\"}";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static String pathOf(String url) {
		try {
			return URI.create(url).getPath();
		} catch (RuntimeException e) {
			return url;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
