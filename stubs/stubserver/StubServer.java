/*
 * Stand-in for the app's own servers, which can't be reached from here: a small working
 * replacement that serves every URL the app calls (the user servlet, the catalog, the service
 * entrance list, the site configuration, the video resolver and the video files). The app reaches
 * it through the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
 * app's URLs stay as written. Its data is stubdata.json beside it; users live in memory.
 * Usage: java stubserver.StubServer PORT DATAFILE
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	static JSONObject data;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ksAppServlet", StubServer::user);
		server.createContext("/catalog", StubServer::catalog);
		server.createContext("/services", StubServer::services);
		server.createContext("/siteconfig", StubServer::siteConfig);
		server.createContext("/resolve", StubServer::resolve);
		server.createContext("/video", StubServer::video);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("stub server on 127.0.0.1:" + port);
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---- user servlet: ksAppServlet?method=...
	// Request body and response are JSON, AES-encrypted like user.UserInfoCrypto. Users live in
	// memory: login name -> {password, autoShareAction, binds: {shareType -> {shareName, sharePassword, shareType}}}.
	static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	static synchronized void user(HttpExchange ex) throws IOException {
		String method = query(ex).get("method");
		String text = userCrypt(Cipher.DECRYPT_MODE, body(ex));
		JSONObject out = null;
		try {
			out = text == null ? null : userMethod(method, new JSONObject(text));
		} catch (Exception e) {
			System.out.println("user servlet: " + e);
		}
		if (out == null) {
			send(ex, 400, "");
		} else {
			send(ex, 200, userCrypt(Cipher.ENCRYPT_MODE, out.toString()));
		}
	}

	static JSONObject userMethod(String method, JSONObject in) throws Exception {
		String name = in.optString(in.has("usercode") ? "usercode" : "username");
		String password = in.optString("password");
		String type = in.optString("sharetype");
		String shareName = in.optString("shareusername");
		String sharePassword = in.optString("sharepassword");
		JSONObject user = users.get(name);
		JSONObject error;
		if ("register".equals(method)) {
			if (user != null) {
				return userResult(2, "用户名已存在");
			}
			users.put(name, userNew(password));
			return userResult(1, "注册成功");
		} else if ("login".equals(method) || "autoShare".equals(method) || "bind".equals(method)) {
			if (user == null) {
				return userResult(3, "用户不存在");
			} else if ("login".equals(method)) {
				return user.getString("password").equals(password) ? userLogin(name) : userResult(2, "密码错误");
			} else if ("autoShare".equals(method)) {
				user.put("autoShareAction", in.optString("autoshareaction"));
				return userResult(1, "同步设置成功");
			} else if (in.optInt("action") == 2) {
				return user.getJSONObject("binds").remove(type) == null ? userResult(2, "没有绑定该帐号") : userResult(1, "解绑定成功");
			}
			error = userBind(name, type, shareName, sharePassword);
			return error != null ? error : userResult(1, "绑定成功");
		} else if ("autobind".equals(method)) {
			// action 1: create the user, then bind; 0: bind to the existing user
			if (in.optInt("action") == 1 && user != null) {
				return userResult(2, "用户名已存在");
			} else if (in.optInt("action") != 1 && user == null) {
				return userResult(3, "用户不存在");
			} else if (user != null && !user.getString("password").equals(password)) {
				return userResult(2, "密码错误");
			}
			String owner = userShareOwner(type, shareName);
			if (owner != null && !owner.equals(name)) {
				return userResult(4, "该分享帐号已绑定其他用户");
			}
			if (user == null) {
				users.put(name, userNew(password));
			}
			error = name.equals(owner) ? null : userBind(name, type, shareName, sharePassword);
			return error != null ? error : userLogin(name);
		} else if ("autocreatebind".equals(method)) {
			// the user the share account is bound to, or a new user named after it
			String owner = userShareOwner(type, shareName);
			if (owner != null) {
				boolean same = users.get(owner).getJSONObject("binds").getJSONObject(type).getString("sharePassword").equals(sharePassword);
				return same ? userLogin(owner) : userResult(2, "分享帐号密码错误");
			} else if (users.containsKey(shareName)) {
				return userResult(2, "用户名已存在");
			}
			users.put(shareName, userNew(sharePassword));
			userBind(shareName, type, shareName, sharePassword);
			return userLogin(shareName);
		}
		return null;
	}

	static JSONObject userNew(String password) throws Exception {
		return new JSONObject().put("password", password).put("autoShareAction", "").put("binds", new JSONObject());
	}

	static JSONObject userResult(int code, String message) throws Exception {
		return new JSONObject().put("resultCode", code).put("message", message);
	}

	static JSONObject userLogin(String name) throws Exception {
		JSONObject user = users.get(name);
		JSONArray list = new JSONArray();
		for (Iterator<String> it = user.getJSONObject("binds").keys(); it.hasNext();) {
			list.put(user.getJSONObject("binds").get(it.next()));
		}
		return userResult(1, "登录成功").put("login_name", name).put("password", user.getString("password"))
				.put("autoShareAction", user.getString("autoShareAction")).put("loginBindList", list);
	}

	/** The user the share account is bound to, or null. */
	static String userShareOwner(String type, String shareName) throws Exception {
		for (Map.Entry<String, JSONObject> e : users.entrySet()) {
			JSONObject bind = e.getValue().getJSONObject("binds").optJSONObject(type);
			if (bind != null && bind.getString("shareName").equals(shareName)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** Binds the share account to the user; null when done, else the error result (2 or 4). */
	static JSONObject userBind(String name, String type, String shareName, String sharePassword) throws Exception {
		String owner = userShareOwner(type, shareName);
		if (owner != null && !owner.equals(name)) {
			return userResult(4, "该分享帐号已绑定其他用户");
		}
		JSONObject binds = users.get(name).getJSONObject("binds");
		if (binds.has(type)) {
			return userResult(2, "已经绑定过该分享");
		}
		binds.put(type, new JSONObject().put("shareName", shareName).put("sharePassword", sharePassword).put("shareType", type));
		return null;
	}

	/** The cipher of user.UserInfoCrypto: AES, fixed key, URL-safe Base64 without padding; null on failure. */
	static String userCrypt(int mode, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec("VideoAppUser2010".getBytes(StandardCharsets.UTF_8), "AES"));
			if (mode == Cipher.ENCRYPT_MODE) {
				return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
			}
			return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- catalog
	// {"totalCount":n,"data":[...]}: the assets whose JSON fields match every fq=field:value term as text
	static void catalog(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		try {
			JSONArray assets = data.getJSONArray("assets"), matched = new JSONArray();
			for (int i = 0; i < assets.length(); i++) {
				JSONObject asset = assets.getJSONObject(i);
				boolean match = true;
				for (String pair : (raw == null ? "" : raw).split("&")) {
					String term = URLDecoder.decode(pair, StandardCharsets.UTF_8);
					int colon = term.indexOf(':');
					if (term.startsWith("fq=") && colon > 3) {
						match &= term.substring(colon + 1).equals(String.valueOf(asset.opt(term.substring(3, colon))));
					}
				}
				if (match) {
					matched.put(asset);
				}
			}
			send(ex, 200, new JSONObject().put("totalCount", matched.length()).put("data", matched).toString());
		} catch (JSONException e) {
			send(ex, 500, e.toString());
		}
	}

	// ---- service entrances
	// the "services" array as JSON: [{"name", "entrance"}, ...]
	static void services(HttpExchange ex) throws IOException {
		send(ex, 200, data.optJSONArray("services").toString());
	}

	// ---- site configuration
	// The "sites" array ({"code", "name", "filetype", "referer", "urlrules": [...]}) as the XML that
	// SiteConfigs.siteConfigsToXml writes, plus <name> and <referer> per site.
	static void siteConfig(HttpExchange ex) throws IOException {
		JSONArray sites = data.optJSONArray("sites");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DOCUMENT><sites>");
		for (int i = 0; i < sites.length(); i++) {
			JSONObject site = sites.optJSONObject(i);
			xml.append("<site><code><![CDATA[").append(site.optString("code")).append("]]></code>");
			xml.append("<name><![CDATA[").append(site.optString("name")).append("]]></name>");
			xml.append("<filetype><![CDATA[").append(site.optString("filetype")).append("]]></filetype>");
			xml.append("<referer>").append(site.optInt("referer")).append("</referer><urlrules>");
			for (int j = 0; j < site.optJSONArray("urlrules").length(); j++) {
				xml.append("<match><![CDATA[").append(site.optJSONArray("urlrules").optString(j)).append("]]></match>");
			}
			xml.append("</urlrules></site>");
		}
		send(ex, 200, xml.append("</sites></DOCUMENT>").toString());
	}

	// ---- video resolver: page URL -> chapter file URLs
	// {"urls":[...]} for a page of "pages" (page -> its chapters, each {"url", "size"}); 404 otherwise
	static void resolve(HttpExchange ex) throws IOException {
		JSONArray chapters = data.optJSONObject("pages").optJSONArray(query(ex).get("page"));
		if (chapters == null) {
			send(ex, 404, "");
			return;
		}
		JSONArray urls = new JSONArray();
		for (int i = 0; i < chapters.length(); i++) {
			urls.put(chapters.optJSONObject(i).optString("url"));
		}
		send(ex, 200, "{\"urls\":" + urls + "}");
	}

	// ---- video files, with Range
	// A chapter of "pages" whose URL has this path, its size from there; byte i of a file is i % 251.
	// "Range: bytes=N-" gets 206 and the size minus N, unless the chapter has "ranges": false, which
	// ignores the header as some servers do. Sent in 4 KB pieces 2 ms apart, like a network.
	static void video(HttpExchange ex) throws IOException {
		long size = -1;
		boolean ranges = true;
		for (Iterator<String> pages = data.optJSONObject("pages").keys(); pages.hasNext(); ) {
			JSONArray chapters = data.optJSONObject("pages").optJSONArray(pages.next());
			for (int i = 0; i < chapters.length(); i++) {
				if (URI.create(chapters.optJSONObject(i).optString("url")).getPath().equals(ex.getRequestURI().getPath())) {
					size = chapters.optJSONObject(i).optLong("size", -1);
					ranges = chapters.optJSONObject(i).optBoolean("ranges", true);
				}
			}
		}
		String range = ranges ? ex.getRequestHeaders().getFirst("Range") : null;
		long start = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (size < 0 || start >= size) {
			send(ex, size < 0 ? 404 : 416, "");
			return;
		}
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
		}
		ex.getResponseHeaders().set("Content-Type", "video/x-flv");
		ex.sendResponseHeaders(range == null ? 200 : 206, size - start);
		OutputStream out = ex.getResponseBody();
		try {
			byte[] buf = new byte[4096];
			for (long pos = start; pos < size; ) {
				int n = (int) Math.min(buf.length, size - pos);
				for (int i = 0; i < n; i++) {
					buf[i] = (byte) ((pos + i) % 251);
				}
				out.write(buf, 0, n);
				out.flush();
				pos += n;
				Thread.sleep(2);
			}
			out.close();
		} catch (IOException | InterruptedException e) {
			ex.close(); // the client stopped reading
		}
	}
}
