// Stand-in of the app's backend server, for running and testing the app here (the real one can't be had).
// Written from the app's callers: POST /api/<action> with form parameters, JSON envelope replies; content from data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings (system properties): backend.port (default 18080), backend.data (default
 * stubs/backend/data.json, read from the working directory), ndk.encryptionKey (the key of the
 * app's native-library stand-in; unset: e-mail and password are opaque values). Sessions go by the
 * cookie SID; a request without it gets the latest session of its address. State lives in memory,
 * fresh on each start.
 */
public final class BackendServer {
	public static final int DEFAULT_PORT = 18080;
	public static final String COOKIE = "SID";
	/** Error ids: the app wipes stored credentials on 170/171; 401 is in the config's throw_to_loginArr. */
	static final int WRONG_PASSWORD = 170, UNKNOWN_USER = 171, INVALID = 400, LOGIN_REQUIRED = 401, NOT_FOUND = 404, DUPLICATE = 409, CLOSED = 410;
	/** User keys kept by the server and never sent in a profile. */
	static final List<String> PRIVATE = Arrays.asList("password", "active", "code", "fbid", "boards", "udid", "deviceToken");

	static HttpServer server;
	/** The media server: the pictures over https (the app loads every online picture over https), on a free port. */
	static HttpsServer mediaServer;
	static String base, media;
	static long start;
	static boolean verbose;
	public static JSONObject data, settings, config;
	static final Map<String, Session> sessions = new HashMap<>();
	static final Map<String, String> lastByAddress = new HashMap<>(), tokens = new HashMap<>(), resets = new HashMap<>();
	static final Map<String, JSONObject> users = new LinkedHashMap<>(), pushPrefs = new HashMap<>();
	static final Map<String, List<JSONObject>> records = new HashMap<>();
	static final Map<String, byte[]> images = new HashMap<>();
	static final SecureRandom random = new SecureRandom();
	/** Guards the state: requests are served one at a time. */
	static final Object LOCK = new Object();

	private BackendServer() {
	}

	static final class Session {
		final String id;
		JSONObject info = new JSONObject();
		JSONObject user, pending;

		Session(String id) {
			this.id = id;
		}
	}

	static final class Fail extends RuntimeException {
		final int id;

		Fail(int id, String message) {
			super(message);
			this.id = id;
		}
	}

	/** One request: its parameters, session and the top-level message of the reply. */
	static final class Req {
		final Map<String, String> params;
		final Session s;
		String message = "";

		Req(Map<String, String> params, Session s) {
			this.params = params;
			this.s = s;
		}

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		JSONObject user() {
			if (s.user == null)
				throw new Fail(LOGIN_REQUIRED, "Please log in first");
			return s.user;
		}
	}

	public static void main(String[] args) throws Exception {
		verbose = true;
		start(Integer.getInteger("backend.port", DEFAULT_PORT));
		System.out.println("Backend stand-in on " + base + "api/ (Ctrl-C stops it)");
		Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
		Thread.currentThread().join();
	}

	/** Starts on 127.0.0.1:port with fresh state from the data file; a running server is stopped first. */
	public static synchronized void start(int port) throws Exception {
		stop();
		JSONObject content = new JSONObject(new String(Files.readAllBytes(Paths.get(
				System.getProperty("backend.data", "stubs/backend/data.json"))), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		mediaServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mediaServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		media = "https://127.0.0.1:" + mediaServer.getAddress().getPort() + "/";
		start = now();
		data = (JSONObject) prepare(content, "");
		settings = data.getJSONObject("settings");
		config = data.getJSONObject("config");
		JSONArray seeded = data.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++)
			users.put(seeded.getJSONObject(i).getString("user_id"), fill(seeded.getJSONObject(i)));
		server.createContext("/", BackendServer::exchange);
		server.start();
		mediaServer.createContext("/", BackendServer::exchange);
		mediaServer.start();
	}

	/** TLS with the key in the key store backend.tls (default stubs/backend/tls.p12, password "backend", for 127.0.0.1); tests trust it. */
	static SSLContext tls() throws Exception {
		char[] password = "backend".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.tls", "stubs/backend/tls.p12")))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		if (mediaServer != null)
			mediaServer.stop(0);
		server = null;
		mediaServer = null;
		synchronized (LOCK) {
			for (Map<?, ?> m : Arrays.asList(sessions, lastByAddress, tokens, resets, users, pushPrefs, records, images, Content.votes))
				m.clear();
		}
	}

	/** What the server stored from sendContact, errorReport, pushLog and registerPushNotification, and "outbox" (SMS codes and password-reset tokens it sent). */
	public static List<JSONObject> records(String kind) {
		synchronized (LOCK) {
			return new ArrayList<>(records.getOrDefault(kind, Collections.emptyList()));
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	/** Data file: "img/..." strings (but in menus) become URLs of the media server, numbers under "..._ts" keys are seconds from the start. */
	static Object prepare(Object v, String key) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				o.put(k, k.endsWith("menuArr") ? o.get(k) : prepare(o.get(k), k)); // menus name pictures relative to media_server
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++)
				a.put(i, prepare(a.get(i), key));
		} else if (v instanceof String && ((String) v).startsWith("img/"))
			return media + v;
		else if (v instanceof Number && key.endsWith("_ts"))
			return start + ((Number) v).longValue();
		return v;
	}

	private static void exchange(HttpExchange ex) {
		synchronized (LOCK) {
			serve(ex);
		}
	}

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] png = images.computeIfAbsent(path.substring(5), BackendServer::png);
				send(ex, "image/png", png);
				return;
			}
			String action = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(ex), StandardCharsets.UTF_8), params);
			Session s = session(ex);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.id + "; Path=/; HttpOnly");
			Req r = new Req(params, s);
			JSONObject reply;
			try {
				reply = new JSONObject().put("status", 1).put("data", dispatch(action, r)).put("message", r.message);
			} catch (Fail f) {
				reply = new JSONObject().put("status", 0).put("err", new JSONObject().put("id", f.id).put("content", f.getMessage()))
						.put("message", f.getMessage());
			}
			reply.put("popupsArr", popups(action, params));
			if (verbose)
				System.out.println(action + " " + params + " -> " + reply.toString().length() + " chars, status " + reply.getInt("status"));
			send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, "application/json; charset=utf-8", ("{\"status\":0,\"err\":{\"id\":500,\"content\":\"Server error\"},\"message\":\"Server error\"}")
						.getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The data file's popups for this reply: under "action" or "action?key=value&...", the listed values matching the request's. */
	static JSONArray popups(String action, Map<String, String> params) throws Exception {
		JSONArray out = new JSONArray();
		JSONObject all = data.optJSONObject("popups");
		for (Iterator<String> it = all == null ? Collections.<String>emptyIterator() : all.keys(); it.hasNext(); ) {
			String key = it.next();
			Map<String, String> when = new HashMap<>();
			parseForm(key.contains("?") ? key.substring(key.indexOf('?') + 1) : "", when);
			if (key.split("\\?")[0].equals(action) && params.entrySet().containsAll(when.entrySet()))
				for (int i = 0; i < all.getJSONArray(key).length(); i++)
					out.put(all.getJSONArray(key).get(i));
		}
		return out;
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store, no-cache, max-age=0");
		ex.getResponseHeaders().set("Pragma", "no-cache");
		ex.getResponseHeaders().set("Expires", "0");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Form-urlencoded pairs; keys are kept as they come, brackets included (playersArr[7]). */
	static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static Session session(HttpExchange ex) {
		String sid = null, cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null)
			for (String c : cookies.split(";"))
				if (c.trim().startsWith(COOKIE + "="))
					sid = c.trim().substring(COOKIE.length() + 1);
		String address = ex.getRemoteAddress().getAddress().getHostAddress();
		Session s = sessions.get(sid != null ? sid : lastByAddress.get(address));
		if (s == null) {
			s = new Session(token(16));
			sessions.put(s.id, s);
		}
		lastByAddress.put(address, s.id);
		return s;
	}

	static String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static void record(String kind, JSONObject entry) throws JSONException {
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry.put("time", now()));
		if (verbose)
			System.out.println("stored " + kind + ": " + entry);
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static Fail fail(int id, String message) {
		return new Fail(id, message);
	}

	/** AES/ECB/PKCS5 + Base64 with the native stand-in's key when set; the raw value otherwise or on failure. */
	static String decrypt(String value) {
		String key = System.getProperty("ndk.encryptionKey");
		if (key == null || key.isEmpty() || value.isEmpty())
			return value;
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return value;
		}
	}

	/** A plain 48x48 PNG in one colour taken from the name, so that different pictures look different. */
	static byte[] png(String name) {
		try {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject dispatch(String action, Req r) throws Exception {
		switch (action) {
			case "getHostUrl":
				return o("url", base + "api/", "color", o("hex", settings.getString("brand_color")));
			case "clearSession":
				r.s.user = r.s.pending = null;
				r.s.info = new JSONObject();
				return new JSONObject();
			case "applicationToken": {
				String udid = r.p("udid");
				String t = tokens.computeIfAbsent(udid, u -> token(16));
				r.s.info.put("udid", udid);
				return o("token", t);
			}
			case "setSettings":
				for (Map.Entry<String, String> e : r.params.entrySet())
					r.s.info.put(e.getKey(), e.getValue());
				return o("splash_background_base64", Base64.getEncoder().encodeToString(images.computeIfAbsent("splash.png", BackendServer::png)),
						"remove_pupups_cacheArr", settings.getJSONArray("remove_popups"));
			case "validateVersion":
				return validateVersion(r);
			case "generalDeclaration": {
				JSONObject c = new JSONObject(config.toString());
				return c.put("server_time", now()).put("media_server", media).put("team_formationsArr", Content.formations())
						.put("homepageArr", Content.home(r));
			}
			case "loginUser":
				return login(r);
			case "addUser":
				return addUser(r);
			case "editUserInformation":
				return profile(edit(r.user(), r));
			case "checkSmsToken": {
				JSONObject u = r.s.pending;
				if (u == null)
					throw fail(INVALID, "No code was sent to this device");
				if (!u.optString("code").equals(r.p("token")))
					throw fail(INVALID, "Wrong code");
				u.remove("code");
				u.put("active", true);
				r.s.user = u;
				r.s.pending = null;
				return profile(u).put("register_with_sms_auth", false);
			}
			case "logout":
				r.s.user = r.s.pending = null;
				return new JSONObject();
			case "startRestorePassword": {
				String email = decrypt(r.p("email"));
				JSONObject u = findUser("email", email);
				if (u == null)
					throw fail(UNKNOWN_USER, "No user with this e-mail");
				String t = token(8);
				resets.put(t, u.getString("user_id"));
				record("outbox", o("to", email, "kind", "restorePassword", "token", t));
				return new JSONObject();
			}
			case "restorePassword": {
				String password = decrypt(r.p("password"));
				if (!resets.containsKey(r.p("token")))
					throw fail(NOT_FOUND, "This link is no longer valid");
				if (password.isEmpty())
					throw fail(INVALID, "Missing password");
				users.get(resets.remove(r.p("token"))).put("password", password);
				return new JSONObject();
			}
			case "registerPushNotification":
				record(action, o("deviceToken", r.p("deviceToken"), "udid", r.p("udid"), "user_id", r.s.user == null ? "" : r.s.user.getString("user_id")));
				return o("notification_typesArr", o("push_types", pushTypes(r)), "deviceToken", r.p("deviceToken"), "udid", r.p("udid"));
			case "setNotificationSettings": {
				JSONObject prefs = new JSONObject(r.params);
				pushPrefs.put(pushKey(r), prefs);
				int types = pushTypes(r);
				if (r.s.user != null)
					r.s.user.put("push_setting", types > 0).put("notification_optionsArr", prefs);
				return o("notification_typesArr", o("push_types", types), "settingsArr", prefs);
			}
			case "pushLog":
				record(action, o("msgId", r.p("msgId"), "uuid", r.p("uuid"), "event", r.p("receive").equals("1") ? "received" : "opened"));
				return new JSONObject();
			case "errorReport":
				record(action, o("content", r.p("content"), "udid", r.s.info.optString("udid")));
				return new JSONObject();
			case "sendContact": {
				boolean topic = false;
				for (Iterator<String> it = config.getJSONObject("contact_topicsArr").keys(); it.hasNext(); )
					topic |= config.getJSONObject("contact_topicsArr").getJSONObject(it.next()).optString("id").equals(r.p("topicId"));
				if (!topic || r.p("fullName").trim().isEmpty() || r.p("email").trim().isEmpty() || r.p("message").trim().isEmpty())
					throw fail(INVALID, "Please fill in name, e-mail, topic and message");
				JSONObject entry = new JSONObject(r.params);
				record(action, entry.put("user_id", r.s.user == null ? "" : r.s.user.getString("user_id")));
				return new JSONObject();
			}
			case "getContentPage": {
				JSONObject page = data.getJSONObject("pages").optJSONObject(r.p("pageId"));
				if (page == null)
					throw fail(NOT_FOUND, "Page not found");
				return new JSONObject(page.toString()).put("id", r.p("pageId"));
			}
			default:
				return Content.dispatch(action, r);
		}
	}

	static JSONObject validateVersion(Req r) throws JSONException {
		String version = r.s.info.optString("application_version");
		if (version.isEmpty())
			throw fail(INVALID, "The app's settings (setSettings) were not sent");
		String state = compareVersions(version, settings.getString("min_version")) < 0 ? "notSupported"
				: compareVersions(version, settings.getString("latest_version")) < 0 ? "deprecated" : "valid";
		r.message = state.equals("valid") ? "" : settings.getString(state.equals("deprecated") ? "deprecated_message" : "unsupported_message");
		return o("versionState", state, "appStoreUrl", settings.getString("store_url"), "message", r.message);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
			if (d != 0)
				return d;
		}
		return 0;
	}

	static long number(String s) {
		try {
			return Long.parseLong(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject findUser(String key, String value) {
		for (JSONObject u : users.values())
			if (!value.isEmpty() && u.optString(key).equalsIgnoreCase(value))
				return u;
		return null;
	}

	/** Gives a user every profile key the app reads. */
	static JSONObject fill(JSONObject u) throws JSONException {
		Object[] defaults = {"first_name", "", "last_name", "", "phone", "", "phone_prefix", "", "email", "", "picture", "", "is_base64_image", false,
				"birthday", "", "birthday_ts", 0, "gender", 0, "newsletter", false, "push_setting", true, "pushwoosh", false, "is_facebook_user", false,
				"favoritesArr", new JSONArray(), "notification_optionsArr", new JSONObject(), "boards", new JSONObject(), "password", ""};
		for (int i = 0; i < defaults.length; i += 2)
			if (!u.has((String) defaults[i]))
				u.put((String) defaults[i], defaults[i + 1]);
		return u;
	}

	static JSONObject profile(JSONObject u) throws JSONException {
		JSONObject p = new JSONObject();
		for (Iterator<String> it = u.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!PRIVATE.contains(k))
				p.put(k, u.get(k));
		}
		return p.put("settingsArr", o("areaArr", new JSONObject(), "unsubscribed_newslettersArr", new JSONArray()));
	}

	static JSONObject login(Req r) throws JSONException {
		JSONObject u;
		if (!r.p("fbid").isEmpty()) {
			u = findUser("fbid", r.p("fbid"));
			if (u == null)
				throw fail(UNKNOWN_USER, "No user with this Facebook account");
		} else {
			u = findUser("email", decrypt(r.p("email")));
			if (u == null)
				throw fail(UNKNOWN_USER, "No user with this e-mail");
			if (!u.getString("password").equals(decrypt(r.p("password"))))
				throw fail(WRONG_PASSWORD, "Wrong e-mail or password");
		}
		return signedIn(r, u);
	}

	/** Binds the user to the session, or, while the user is not active, sends a new SMS code and waits for checkSmsToken. */
	static JSONObject signedIn(Req r, JSONObject u) throws JSONException {
		u.put("udid", r.p("udid")).put("deviceToken", r.p("deviceToken"));
		boolean sms = !u.optBoolean("active");
		if (sms) {
			String code = String.format("%04d", random.nextInt(10000));
			u.put("code", code);
			record("outbox", o("to", u.getString("phone"), "kind", "sms", "token", code));
			r.s.user = null;
			r.s.pending = u;
		} else {
			r.s.user = u;
			r.s.pending = null;
			Content.adoptVotes(r);
		}
		return profile(u).put("register_with_sms_auth", sms);
	}

	static JSONObject addUser(Req r) throws JSONException {
		String email = decrypt(r.p("email")), password = decrypt(r.p("password"));
		if (r.p("firstName").trim().isEmpty() || r.p("lastName").trim().isEmpty() || email.trim().isEmpty())
			throw fail(INVALID, "Please fill in first name, last name and e-mail");
		if (!r.p("terms").equals("1"))
			throw fail(INVALID, "Please accept the terms of use");
		if (findUser("email", email) != null || findUser("fbid", r.p("fbid")) != null)
			throw fail(DUPLICATE, "This user is already registered");
		if (password.isEmpty() && r.p("fbid").isEmpty())
			throw fail(INVALID, "Please choose a password");
		String id = String.valueOf(users.size() + 1);
		while (users.containsKey(id))
			id = String.valueOf(Integer.parseInt(id) + 1);
		JSONObject u = fill(o("user_id", id, "email", email, "password", password, "fbid", r.p("fbid"), "is_facebook_user", !r.p("fbid").isEmpty(),
				"phone", r.p("cellphone").isEmpty() ? r.p("phone") : r.p("cellphone"), "phone_prefix", r.p("phonePrefix")));
		edit(u, r);
		u.put("active", !(settings.optBoolean("sms_auth") && !u.getString("phone").isEmpty()));
		users.put(id, u);
		return signedIn(r, u);
	}

	/** The profile fields that addUser and editUserInformation send, each only when present. */
	static JSONObject edit(JSONObject u, Req r) throws JSONException {
		String[] keys = {"firstName", "first_name", "lastName", "last_name", "phone", "phone", "cellphone", "phone", "phonePrefix", "phone_prefix"};
		for (int i = 0; i < keys.length; i += 2)
			if (r.params.containsKey(keys[i]))
				u.put(keys[i + 1], r.p(keys[i]));
		String[] flags = {"agreeGetAdvertisement", "newsletter", "pushSetting", "push_setting", "pushwoosh_update", "pushwoosh"};
		for (int i = 0; i < flags.length; i += 2)
			if (r.params.containsKey(flags[i]))
				u.put(flags[i + 1], r.p(flags[i]).equals("1"));
		if (!r.p("password").isEmpty())
			u.put("password", decrypt(r.p("password")));
		if (!r.p("birthday").isEmpty()) {
			long ts = number(r.p("birthday"));
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			f.setTimeZone(TimeZone.getTimeZone(config.optString("time_zone", "UTC")));
			u.put("birthday_ts", ts).put("birthday", f.format(new Date(ts * 1000L)));
		}
		String image = r.p("imageData");
		if (image.startsWith("http"))
			u.put("picture", image);
		else if (!image.isEmpty())
			try {
				String name = "user-" + u.getString("user_id") + "-" + token(4) + ".png";
				images.put(name, Base64.getMimeDecoder().decode(image));
				u.put("picture", media + "img/" + name);
			} catch (IllegalArgumentException e) {
				throw fail(INVALID, "The picture could not be read");
			}
		return u;
	}

	static String pushKey(Req r) throws JSONException {
		return r.s.user != null ? "user:" + r.s.user.getString("user_id") : "device:" + r.s.info.optString("udid", r.s.id);
	}

	/** A bit per enabled type: pushArr[1]=1 gives 1, pushArr[2]=1 gives 2, both 3; no settings yet gives the default. */
	static int pushTypes(Req r) throws JSONException {
		JSONObject prefs = pushPrefs.get(pushKey(r));
		if (prefs == null)
			return settings.optInt("push_default", 1);
		int types = 0;
		for (Iterator<String> it = prefs.keys(); it.hasNext(); ) {
			String k = it.next();
			int n = (int) number(k.contains("[") ? k.substring(k.indexOf('[')) : "");
			if (n > 0 && n < 31 && prefs.getString(k).equals("1"))
				types |= 1 << (n - 1);
		}
		return types;
	}
}
