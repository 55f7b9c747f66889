/*
 * Part of the backend stand-in: a replacement for the real Fuji, Harmony and Operations
 * services, which can't be had here. A plain HTTP server on 127.0.0.1 that answers the app's
 * requests from an in-memory Store seeded from seed.json beside this file.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The server. Requests are dispatched by path (case-insensitive, as WCF does) through a map of
 * routes; a route ending in "/*" takes the rest of the path as parameters. One request is
 * handled at a time, under the store's lock.
 */
public class Backend {

	/** What a handler gets: the session (null only on routes that need none), the body, the path parameters. */
	public static class Call {
		public final Store store;
		public final Store.Session session;
		public final JSONObject body;
		public final List<String> params;
		/** The body as sent, and the request's headers. */
		public final String text;
		public final Headers headers;

		Call(Store store, Store.Session session, JSONObject body, List<String> params, String text, Headers headers) {
			this.store = store;
			this.session = session;
			this.body = body;
			this.params = params;
			this.text = text;
			this.headers = headers;
		}
	}

	public interface Handler {
		/** The JSON answer, sent with 200; throw Fail for any other status. */
		Object handle(Call call) throws Exception;
	}

	/** An answer other than 200: {"Message": message}. */
	public static class Fail extends RuntimeException {
		final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}

		public static Fail bad(String message) {
			return new Fail(400, message);
		}
	}

	public static final String INVALID_SESSION = "Invalid session id.";

	private static class Route {
		String method;
		String wrapper;
		boolean needsSession;
		boolean raw;
		Handler handler;
	}

	private final Map<String, Route> routes = new HashMap<>();
	private final Store store;
	private HttpServer server;
	private ExecutorService executor;

	private Backend(Store store) {
		this.store = store;
		route("GET", "config.json", null, false, c -> config());
		SystemHandlers.register(this);
		TimeHandlers.register(this);
		TimecardHandlers.register(this);
		LookupHandlers.register(this);
		ContactHandlers.register(this);
		OperationsHandlers.register(this);
		FormHandlers.register(this);
		ScheduleHandlers.register(this);
		ManagerScheduleHandlers.register(this);
		RequestHandlers.register(this);
		UploadHandlers.register(this);
		ManagerHandlers.register(this);
		ApprovalHandlers.register(this);
		EmployeeHandlers.register(this);
	}

	/** Starts a backend on the seed in stubs/host/standin/seed.json under the working directory. */
	public static Backend start() {
		return start(new File(System.getProperty("user.dir"), "stubs/host/standin/seed.json"));
	}

	public static Backend start(File seed) {
		Backend backend = new Backend(Store.load(seed));
		try {
			backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot bind the backend stand-in", e);
		}
		backend.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		backend.server.setExecutor(backend.executor);
		backend.server.createContext("/", backend::exchange);
		backend.server.start();
		return backend;
	}

	/** Runs a backend until killed, for trying it with curl. */
	public static void main(String[] args) throws Exception {
		Backend backend = start();
		System.out.println("Backend stand-in at " + backend.url() + " (config: " + backend.configUrl() + ")");
		Thread.currentThread().join();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** From now on answers one route's path (as route() takes it) with 503, as a service that is down. */
	public void down(String path) {
		routes.get(path.toLowerCase()).handler = c -> {
			throw new Fail(503, "The service is unavailable.");
		};
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String fujiUrl() {
		return url() + "fuji/";
	}

	public String harmonyUrl() {
		return url() + "harmony/";
	}

	public String operationsUrl() {
		return url() + "operations/";
	}

	public String configUrl() {
		return url() + "config.json";
	}

	public Store store() {
		return store;
	}

	/**
	 * Adds a route. method: GET, POST or PUT; path relative to url(), e.g.
	 * "harmony/System.svc/GetMessages", or ending in "/*" for path parameters; wrapper: the key
	 * that the body's object comes under ({"wrapper": {...}}), or null to take the body as is.
	 */
	void route(String method, String path, String wrapper, boolean needsSession, Handler handler) {
		Route r = new Route();
		r.method = method;
		r.wrapper = wrapper;
		r.needsSession = needsSession;
		r.handler = handler;
		routes.put(path.toLowerCase(), r);
	}

	/** Adds a route, with a session, whose body is not JSON: the handler reads Call.text. */
	void rawRoute(String method, String path, Handler handler) {
		route(method, path, null, true, handler);
		routes.get(path.toLowerCase()).raw = true;
	}

	private JSONObject config() throws Exception {
		return new JSONObject().put("Customer", store.customerId()).put("Fuji", fujiUrl()).put("Harmony", harmonyUrl())
				.put("Operations", operationsUrl()).put("ExternalAuthentication", "");
	}

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		String answer;
		try {
			answer = dispatch(ex);
		} catch (Fail f) {
			status = f.status;
			answer = message(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			answer = message("The stand-in failed: " + e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String dispatch(HttpExchange ex) throws Exception {
		List<String> segments = new ArrayList<>();
		for (String s : ex.getRequestURI().getPath().split("/")) {
			if (!s.isEmpty()) {
				segments.add(s);
			}
		}
		Route route = null;
		List<String> params = new ArrayList<>();
		for (int n = segments.size(); n > 0 && route == null; n--) {
			String key = String.join("/", segments.subList(0, n)).toLowerCase() + (n == segments.size() ? "" : "/*");
			route = routes.get(key);
			if (route != null && n < segments.size()) {
				params = segments.subList(n, segments.size());
			}
		}
		if (route == null) {
			throw new Fail(404, "No such endpoint: " + ex.getRequestURI().getPath());
		}
		if (!route.method.equalsIgnoreCase(ex.getRequestMethod())) {
			throw new Fail(405, ex.getRequestURI().getPath() + " answers " + route.method + ", not " + ex.getRequestMethod());
		}
		String text = readBody(ex);
		synchronized (store) {
			Store.Session session = null;
			if (route.needsSession) {
				session = store.session(ex.getRequestHeaders().getFirst("SessionId"));
				if (session == null) {
					throw new Fail(401, INVALID_SESSION);
				}
				if (store.expired(session)) {
					throw new Fail(401, "The session has expired.");
				}
			}
			JSONObject body = route.raw ? new JSONObject() : body(text, route);
			Object result = route.handler.handle(new Call(store, session, body, params, text, ex.getRequestHeaders()));
			return ascii(result.toString());
		}
	}

	private static String readBody(HttpExchange ex) throws IOException {
		byte[] bytes = ex.getRequestBody().readAllBytes();
		try {
			// The client's StringEntity sends ISO-8859-1; UTF-8 is taken when the bytes are valid UTF-8.
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static JSONObject body(String text, Route route) {
		JSONObject json;
		try {
			json = text.isBlank() ? new JSONObject() : new JSONObject(text);
		} catch (Exception e) {
			throw Fail.bad("The body is not a JSON object: " + e.getMessage());
		}
		if (route.wrapper == null) {
			return json;
		}
		JSONObject inner = json.optJSONObject(route.wrapper);
		if (inner == null) {
			throw Fail.bad("Expected a body {\"" + route.wrapper + "\": {...}}, got the keys " + json.names());
		}
		return inner;
	}

	private static String message(String text) {
		try {
			return ascii(new JSONObject().put("Message", String.valueOf(text)).toString());
		} catch (Exception e) {
			return "{\"Message\":\"error\"}";
		}
	}

	/**
	 * Escapes every non-ASCII character, so the answer reads the same whatever charset the
	 * client decodes it with (it uses the platform default). Outside strings JSON has only ASCII.
	 */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
