// Stand-in for the app's backend (a server that can't be had): a small working replacement on
// 127.0.0.1, built on the JDK's com.sun.net.httpserver and Gson.
//
// Core API for the endpoint files (each registers its routes from the constructor below):
//   route("Ctrl/Action", r -> reply)  a POST path (case-insensitive, no leading "/"); the reply is any
//                                     object Gson writes (usually a Map from ok()/act()/bad()).
//   Req r: r.s("Key") text ("" if absent), r.i("Key") int (0 if absent or not a number), r.d("Key"),
//          r.json() the JsonObject sent in the "strjson" field, r.user() the caller (by UserIdenId,
//          UsersIdenId or UserId, in the form or in strjson; null when unknown or 0), r.authed() the
//          same but also requiring the right Token.
//   ok("K", v, ...) {ResponseState:0,...}; act(id, "msg") adds ActionId/ActionName (0 = done, else a
//          business refusal); bad("why") {ResponseState:1, ResponseDescription}.
//   page(reply, list, r) puts the PageId's (or Page's) 1-based page of 10 in "List" and "Total".
//   load("name.json") a JsonObject from stubs/backend/ (on the class path as /backend/name.json).
//   users, user(mobile), addUser(mobile, pwd, cityId): the user store (class User = Logon.UserInfo).
//   newCode(mobile, type) / checkCode(mobile, type, code): SMS verify codes (logged, read by tests; a
//                                     right code is used up).
//   saveImage(base64) -> URL of the stored image (null if none); img("name.png") -> URL of a generated
//   solid PNG.
//   record(kind, map) keeps what clients stored for records(kind); stored(kind) is the live list.
//   data: data.json (users, cities, houses); cityName(id). GET img/NAME and page/NAME serve images and
//   small HTML pages (share and news links: url() + "page/...").
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	private static StubServer instance;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	public final List<User> users = new ArrayList<>();
	/** data.json: users, cities and the houses' seed data. */
	public final JsonObject data = load("data.json");
	/** How many requests the API paths have answered. */
	public int calls;

	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** A user as Logon.UserInfo shows it. */
	public static class User {
		public String UserId, UserName, Token, Mobile, HeadImg, RealName, Pwd, CityName;
		public int CityId, UserIdenId, Coin;
	}

	/** One request: its form fields (and query), its strjson, its caller. */
	public class Req {
		public final Map<String, String> p = new HashMap<>();
		private JsonObject json;

		Req(String form) {
			for (String kv : form.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		public String s(String k) {
			String v = p.get(k);
			if (v == null && json().has(k) && json().get(k).isJsonPrimitive()) v = json().get(k).getAsString();
			return v == null ? "" : v.trim();
		}

		public int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public JsonObject json() {
			if (json == null) {
				try {
					json = JsonParser.parseString(p.getOrDefault("strjson", "{}")).getAsJsonObject();
				} catch (RuntimeException e) {
					json = new JsonObject();
				}
			}
			return json;
		}

		public User user() {
			for (String k : new String[] {"UserIdenId", "UsersIdenId", "UserId"}) {
				int id = i(k);
				for (User u : users) if (id != 0 && u.UserIdenId == id) return u;
			}
			return null;
		}

		public User authed() {
			User u = user();
			return u != null && u.Token.equals(s("Token")) ? u : null;
		}
	}

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		route("User/Logon", r -> {
			User u = user(r.s("Mobile"));
			if (u == null || !u.Pwd.equals(r.s("Pwd"))) return act(1, "用户名或密码错误");
			Map<String, Object> m = act(0, "登录成功");
			m.put("UserInfo", u);
			return m;
		});
		for (JsonElement e : data.getAsJsonArray("Users")) {
			JsonObject o = e.getAsJsonObject();
			User u = addUser(o.get("Mobile").getAsString(), o.get("Pwd").getAsString(), o.get("CityId").getAsInt());
			u.RealName = o.get("RealName").getAsString();
			u.Coin = o.get("Coin").getAsInt();
		}
		// the endpoint files register their routes from their constructors
		new HouseApi(this);
		new PeopleApi(this);
		http.start();
	}

	/** The one server of this JVM, started on a free port of 127.0.0.1 on first use. */
	public static synchronized StubServer get() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/** The base address, e.g. http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void route(String path, Route handler) {
		routes.put(path.toLowerCase(), handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		byte[] in = ex.getRequestBody().readAllBytes();
		byte[] body;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			if (path.startsWith("img/")) {
				String name = path.substring(4);
				body = images.containsKey(name) ? images.get(name) : png(name.hashCode());
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.startsWith("page/")) {
				body = ("<html><body><h3>" + path.substring(5) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				String form = new String(in, StandardCharsets.UTF_8);
				if (ex.getRequestURI().getRawQuery() != null) form += "&" + ex.getRequestURI().getRawQuery();
				Route route = routes.get(path.toLowerCase());
				calls++;
				Object reply;
				try {
					reply = route == null ? bad("unknown path " + path) : route.handle(new Req(form));
				} catch (Exception e) {
					e.printStackTrace();
					reply = bad("server error: " + e);
				}
				body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- replies

	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ResponseState", 0);
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static Map<String, Object> act(int id, String msg) {
		return ok("ActionId", id, "ActionName", msg);
	}

	public static Map<String, Object> bad(String why) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ResponseState", 1);
		m.put("ResponseDescription", why);
		return m;
	}

	/** Puts page PageId (or Page), 1-based, of size 10 into reply's List, and Total = all items. */
	public static Map<String, Object> page(Map<String, Object> reply, List<?> all, Req r) {
		int n = Math.max(1, r.p.containsKey("Page") ? r.i("Page") : r.i("PageId"));
		int from = Math.min(all.size(), (n - 1) * 10);
		reply.put("List", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10))));
		reply.put("Total", all.size());
		return reply;
	}

	// ---- seed data

	public static JsonObject load(String name) {
		try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream("/backend/" + name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	// ---- users

	public User user(String mobile) {
		for (User u : users) if (u.Mobile.equals(mobile)) return u;
		return null;
	}

	public User addUser(String mobile, String pwd, int cityId) {
		User u = new User();
		u.UserIdenId = 1000 + users.size() + 1;
		u.UserId = String.valueOf(u.UserIdenId);
		u.UserName = u.Mobile = mobile;
		u.Pwd = pwd;
		u.Token = Long.toHexString(random.nextLong());
		u.RealName = "";
		u.HeadImg = img("head" + u.UserIdenId + ".png");
		u.CityId = cityId;
		u.CityName = cityName(cityId);
		u.Coin = 100;
		users.add(u);
		return u;
	}

	public String cityName(int cityId) {
		for (JsonElement e : data.getAsJsonArray("Cities")) if (e.getAsJsonObject().get("CityId").getAsInt() == cityId) return e.getAsJsonObject().get("CityName").getAsString();
		return null;
	}

	// ---- verify codes

	public String newCode(String mobile, int type) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile + "#" + type, code);
		codes.put(mobile, code);
		System.out.println("[stub backend] SMS to " + mobile + ": " + code);
		return code;
	}

	/** True when the code is the one sent for that number and purpose; a right code is used up. */
	public boolean checkCode(String mobile, int type, String code) {
		return !code.isEmpty() && codes.remove(mobile + "#" + type, code);
	}

	/** Test hook: the last SMS code sent to that number, or null. */
	public synchronized String verifyCode(String mobile) {
		return codes.get(mobile);
	}

	// ---- records

	public void record(String kind, Map<String, Object> item) {
		stored(kind).add(item);
	}

	/** The live list of what clients stored of that kind (for endpoints that change or query it). */
	public List<Map<String, Object>> stored(String kind) {
		return records.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** Test hook: what clients stored, by kind ("user" lists every account as a map). */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> records(String kind) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (kind.equals("user")) {
			for (User u : users) out.add(GSON.fromJson(GSON.toJson(u), Map.class));
			return out;
		}
		for (Map<String, Object> m : records.getOrDefault(kind, List.of())) out.add(new LinkedHashMap<>(m));
		return out;
	}

	// ---- images

	/** Stores an image sent as base64; its URL, or null when there is none. */
	public String saveImage(String base64) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (data.length == 0) return null;
		String name = "u" + (images.size() + 1) + ".jpg";
		images.put(name, data);
		return img(name);
	}

	public String img(String name) {
		return url() + "img/" + name;
	}

	/** A 48x36 solid PNG whose colour follows the seed. */
	static byte[] png(int seed) {
		int w = 48, h = 36;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
			int o = y * (1 + w * 3) + 1 + x * 3;
			raw[o] = (byte) (80 + (seed & 0x7f));
			raw[o + 1] = (byte) (80 + (seed >> 8 & 0x7f));
			raw[o + 2] = (byte) (80 + (seed >> 16 & 0x7f));
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, z.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
