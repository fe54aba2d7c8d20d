// Stand-in for the app's server, upload service and web pages: a loopback HTTP server keeping its data in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elrolio.constants.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StandInServer {
	public int latestVersion = Constants.Version;
	private HttpServer server;
	private ExecutorService pool;
	private final Map<String, JSONObject> users = new HashMap<>(), tokens = new HashMap<>(), invs = new LinkedHashMap<>();
	private final Set<String> upTokens = new HashSet<>();
	private final Map<String, byte[]> files = new HashMap<>();
	/** WeChat sign-in: code, refresh token and access token, each to its account {openid, nickname}. */
	private final Map<String, String[]> wxCodes = new HashMap<>(), wxRefresh = new HashMap<>(), wxAccess = new HashMap<>();
	private long clock;
	private static final String API = "/invitation/nozzle/", CARD = "/invitation/card/", FILE = "/file/";
	private static final Map<String, String[]> FIELDS = new HashMap<>();
	static {
		FIELDS.put("marry", "closeTimestamp address background bride date groom images musicUrl number templateUrl thumb timestamp total typeId unquieId url".split(" "));
		FIELDS.put("party", "cardTypeId unquieId partyName background tape telephone contact address date description images closeTimestamp number templateUrl total timestamp url thumb typeId".split(" "));
		FIELDS.put("custom", "closeTimestamp content date images logo music number templateUrl thumb timestamp title total typeId unquieId url".split(" "));
	}

	public static StandInServer start() throws IOException {
		StandInServer s = new StandInServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s::handle);
		s.server.setExecutor(s.pool = Executors.newCachedThreadPool());
		s.server.start();
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void pointApp() {
		Constants.URL = base() + "/invitation";
		Constants.WJURL = Constants.QNURL = base() + FILE;
		Constants.QNTOKEN = base() + "/oss/upload/getClientDto";
		Constants.SDTJ = base() + "/static/store/index.html";
		Constants.CHECKVERSION = base() + "/media/app/checkVersion";
		Constants.WXURL = base();
		com.qiniu.android.storage.UploadManager.uploadUrl = base() + "/upload";
	}

	/** Tests: the WeChat account that a sign-in with this code answers for. */
	public synchronized void setWeChatAccount(String code, String openid, String nickname) {
		wxCodes.put(code, new String[] { openid, nickname });
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private static class Answer {
		int code;
		String type;
		byte[] body;

		Answer(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private static Answer json(int code, Object o) {
		return new Answer(code, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Answer fail(int code, String msg) {
		return json(code, map("result", "failure", "message", msg));
	}

	private static Answer html(String title, String body) {
		return new Answer(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject map(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void handle(HttpExchange x) throws IOException {
		Answer a;
		try {
			byte[] in = readAll(x.getRequestBody());
			JSONObject p = new JSONObject();
			Map<String, byte[]> parts = new HashMap<>();
			String ct = String.valueOf(x.getRequestHeaders().get("Content-Type"));
			String text = new String(in, StandardCharsets.UTF_8).trim();
			if (ct.contains("multipart/form-data"))
				multipart(in, ct.replaceAll("(?s).*boundary=\"?([^\";\\]]+).*", "$1"), p, parts);
			else if (text.startsWith("{"))
				p = JSON.parseObject(text);
			else
				form(text, p);
			if (x.getRequestURI().getRawQuery() != null)
				form(x.getRequestURI().getRawQuery(), p);
			synchronized (this) {
				a = route(x.getRequestMethod(), x.getRequestURI().getPath(), p, parts);
			}
		} catch (RuntimeException e) {
			a = fail(400, String.valueOf(e));
		}
		x.getResponseHeaders().set("Content-Type", a.type);
		x.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(a.body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void form(String s, JSONObject p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts go into p; file parts (with a filename) into parts, their filename into p. */
	private static void multipart(byte[] in, String boundary, JSONObject p, Map<String, byte[]> parts) {
		String all = new String(in, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), body = part.substring(h + 4);
			if (body.endsWith("\r\n"))
				body = body.substring(0, body.length() - 2);
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				parts.put(name, bytes);
				p.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	private long now() {
		return clock = Math.max(System.currentTimeMillis(), clock + 1);
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static JSONArray catalogue(String name, String ts) {
		JSONArray out = new JSONArray();
		try {
			for (Object o : JSON.parseArray(new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8)))
				if (num(ts) < 0 || num(((JSONObject) o).getString("timestamp")) > num(ts))
					out.add(o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private JSONObject login(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return map("result", "success", "token", token);
	}

	private Answer route(String method, String path, JSONObject p, Map<String, byte[]> parts) {
		JSONObject user = tokens.get(p.getString("token"));
		JSONObject inv = invs.get(p.getString("unquieId"));
		String ts = p.getString("timestamp");
		if (path.equals("/invitation/j_spring_security_check")) {
			JSONObject u = users.get(p.getString("j_username"));
			if (u == null || !u.getString("password").equals(p.getString("j_password")))
				return fail(401, "手机号或密码错误");
			return json(200, login(u));
		}
		if (path.startsWith(CARD))
			return card(method, path.substring(CARD.length()), p);
		if (path.startsWith(FILE)) {
			byte[] b = files.get(path.substring(FILE.length()));
			return b == null ? fail(404, "no file") : new Answer(200, type(path), b);
		}
		if (path.startsWith("/templates/"))
			return template(path.substring(11));
		switch (path.startsWith(API) ? path.substring(API.length()) : path) {
		case "NefUser/register.aspx": {
			String phone = p.getString("mobilePhone");
			if (phone == null || phone.isEmpty() || users.containsKey(phone))
				return fail(409, phone == null || phone.isEmpty() ? "手机号为空" : "该手机号已注册");
			JSONObject u = map("phone", phone, "password", p.getString("password"), "name", phone);
			users.put(phone, u);
			return json(200, login(u));
		}
		case "NefUser/registers.aspx": {
			String id = "openId:" + p.getString("openId");
			JSONObject u = users.get(id);
			if (u == null)
				users.put(id, u = map("phone", "", "password", p.getString("userPwd"), "name", p.getString("userName")));
			u.put("name", p.getString("userName"));
			return json(200, login(u));
		}
		case "NefToken/checkToken.aspx":
			return json(200, map("result", user != null ? "success" : "failure"));
		case "NefToken/logout.aspx":
			return user == null ? fail(401, "token无效") : json(200, map("result", tokens.remove(p.getString("token")) != null ? "success" : "failure"));
		case "NefUserData/multiHistory.aspx":
			return user == null ? fail(401, "token无效") : json(200, history(user, p.getString("queryType"), num(ts), p.getIntValue("size")));
		case "NefUserData/dueDate.aspx":
			if (inv == null)
				return fail(404, "邀约不存在");
			inv.put("closeTimestamp", ts);
			return json(200, map("result", "success", "closeTimestamp", ts));
		case "NefUserData/deleteRecords.aspx":
			return json(invs.remove(p.getString("unquieId")) == null ? 404 : 200, map("result", inv == null ? "failure" : "success"));
		case "NefUserData/remove.aspx": {
			JSONArray removed = new JSONArray();
			for (Object id : JSON.parseArray(p.getString("uniqueIds")))
				if (invs.remove(String.valueOf(id)) != null)
					removed.add(id);
			return json(200, map("result", "success", "uniqueIds", removed));
		}
		case "NefNumber/cleanNumber.aspx":
			if (inv == null || user == null || inv.get("owner") != user)
				return fail(inv == null ? 404 : 401, "无权操作");
			inv.put("number", 0);
			return json(200, map("result", "success"));
		case "NefRegistration/renewal.aspx": {
			JSONObject i = invs.get(p.getString("uniqueId"));
			if (i == null)
				return fail(404, "邀约不存在");
			JSONArray out = new JSONArray();
			List<JSONObject> signs = (List<JSONObject>) i.get("signups");
			for (int k = signs.size() - 1; k >= 0 && (p.getIntValue("size") <= 0 || out.size() < p.getIntValue("size")); k--)
				if (num(signs.get(k).getString("timestamp")) > num(ts))
					out.add(signs.get(k));
			return json(200, out);
		}
		case "NefTemplate/template.aspx":
			return json(200, catalogue("template.json", ts));
		case "NefMusic/getAll.aspx":
			return json(200, catalogue("music.json", ts));
		case "/media/app/checkVersion":
			return json(200, map("update", p.getIntValue("version") < latestVersion));
		case "/oss/upload/getClientDto": {
			if (user == null)
				return fail(401, "token无效");
			String t = "up-" + UUID.randomUUID();
			upTokens.add(t);
			return json(200, map("token", t));
		}
		case "/upload":
			// Unlike Qiniu, the upload token is not a signed policy but any string that
			// getClientDto has issued; it never expires and can be reused for any key.
			if (!upTokens.contains(p.getString("token")) || !parts.containsKey("file"))
				return json(401, map("error", "invalid upload token"));
			files.put(p.getString("key"), parts.get("file"));
			// Qiniu's default reply also carries the file's hash; this one gives only the key.
			return json(200, map("key", p.getString("key")));
		case "/static/store/index.html": {
			StringBuilder b = new StringBuilder("<ul>");
			for (Object o : catalogue("template.json", "-1"))
				b.append("<li>").append(esc(((JSONObject) o).getString("name"))).append("</li>");
			return html("推荐模板", b.append("</ul>").toString());
		}
		// Unlike WeChat's OAuth API, appid, secret and grant_type are not read. Exchanging a code
		// returns only openid and a refresh token, with no access_token or expires_in. The access
		// token comes only from a second call to refresh_token, which answers with no new refresh
		// token and leaves the old one usable.
		case "/sns/oauth2/access_token":
		case "/sns/oauth2/refresh_token": {
			// a code is exchanged once for a refresh token, a refresh token for an access token
			boolean byCode = path.endsWith("access_token");
			String[] account = byCode ? wxCodes.remove(p.getString("code")) : wxRefresh.get(p.getString("refresh_token"));
			if (account == null)
				return json(400, map("errcode", 40029, "errmsg", "invalid code or refresh_token"));
			String next = UUID.randomUUID().toString();
			(byCode ? wxRefresh : wxAccess).put(next, account);
			return json(200, map("openid", account[0], byCode ? "refresh_token" : "access_token", next));
		}
		case "/sns/userinfo": {
			String[] account = wxAccess.get(p.getString("access_token"));
			if (account == null || !account[0].equals(p.getString("openid")))
				return json(401, map("errcode", 40001, "errmsg", "invalid access_token"));
			// WeChat's userinfo also returns fields such as sex, headimgurl and unionid; only
			// openid and nickname are given here.
			return json(200, map("openid", account[0], "nickname", account[1]));
		}
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("NefUserData/(marry|party|custom)/(.+)\\.aspx").matcher(path.startsWith(API) ? path.substring(API.length()) : "");
		if (m.matches())
			return create(user, m.group(1), m.group(2), p);
		return fail(404, "no such path " + path);
	}

	private Answer create(JSONObject user, String kind, String templateId, JSONObject p) {
		if (user == null)
			return fail(401, "token无效");
		JSONObject tpl = null;
		for (Object o : catalogue("template.json", "-1"))
			if (templateId.equals(((JSONObject) o).getString("unquieId")))
				tpl = (JSONObject) o;
		if (tpl == null)
			return fail(404, "模板不存在");
		String id = UUID.randomUUID().toString().replace("-", "");
		String zip = tpl.getString("zipUrl").replaceAll(".*/", "").replace(".zip", "");
		JSONObject inv = new JSONObject();
		for (String f : FIELDS.get(kind))
			if (p.containsKey(f))
				inv.put(f, p.getString(f));
		inv.putAll(map("kind", kind, "owner", user, "signups", new ArrayList<JSONObject>(), "unquieId", id, "date", String.valueOf(now()),
				"url", base() + CARD + id, "thumb", base() + "/templates/" + zip + "/assets/images/preview", "templateUrl", tpl.getString("url"),
				"typeId", tpl.getString("type"), "cardTypeId", templateId, "number", 0, "total", 0));
		invs.put(id, inv);
		return json(200, map("result", "success", "unquieId", id));
	}

	private JSONObject history(JSONObject user, String queryType, long ts, int size) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject i : invs.values())
			if (i.get("owner") == user && (ts < 0 || ("failure".equals(queryType) ? num(i.getString("date")) >= ts : num(i.getString("date")) < ts)))
				mine.add(i);
		mine.sort((a, b) -> Long.compare(num(b.getString("date")), num(a.getString("date"))));
		JSONObject out = map("marryList", new JSONArray(), "customList", new JSONArray(), "partyList", new JSONArray());
		for (JSONObject i : mine.subList(0, size > 0 ? Math.min(size, mine.size()) : mine.size())) {
			JSONObject o = new JSONObject();
			for (String f : FIELDS.get(i.getString("kind")))
				o.put(f, i.get(f));
			out.getJSONArray(i.getString("kind") + "List").add(o);
		}
		return out;
	}

	private Answer card(String method, String id, JSONObject p) {
		JSONObject i = invs.get(id);
		if (i == null)
			return new Answer(404, "text/html; charset=utf-8", "<html><body>邀约不存在</body></html>".getBytes(StandardCharsets.UTF_8));
		String note = "";
		if (method.equals("POST")) {
			if (p.getString("name") == null || p.getString("name").trim().isEmpty())
				note = "<p>请填写姓名</p>";
			else {
				int n = (int) Math.max(1, num(p.getString("number")));
				((List<JSONObject>) i.get("signups")).add(map("name", p.getString("name"), "number", n, "message", p.getString("message") == null ? "" : p.getString("message"),
						"mobile", p.getString("mobile") == null ? "" : p.getString("mobile"), "timestamp", String.valueOf(now())));
				i.put("total", i.getIntValue("total") + 1);
				i.put("number", i.getIntValue("number") + 1);
				note = "<p>报名成功</p>";
			}
		}
		String kind = i.getString("kind");
		String title = kind.equals("marry") ? i.getString("groom") + " & " + i.getString("bride") + " 婚礼" : kind.equals("party") ? i.getString("partyName") : i.getString("title");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StringBuilder b = new StringBuilder(note);
		String pic = kind.equals("custom") ? i.getString("logo") : i.getString("background");
		if (pic != null && !pic.isEmpty())
			b.append("<img src=\"").append(esc(pic)).append("\" width=\"300\">");
		b.append("<p>时间：").append(f.format(new Date(num(i.getString("timestamp"))))).append("</p><p>报名截止：").append(f.format(new Date(num(i.getString("closeTimestamp"))))).append("</p>");
		for (String k : new String[] { "address", "contact", "telephone", "description", "content" })
			if (i.getString(k) != null)
				b.append("<p>").append(esc(i.getString(k))).append("</p>");
		b.append("<p>已报名：").append(i.getIntValue("total")).append("</p><form method=\"post\">姓名 <input name=\"name\"><br>手机 <input name=\"mobile\"><br>人数 <input name=\"number\" value=\"1\"><br>留言 <input name=\"message\"><br><button type=\"submit\">报名</button></form>");
		return html(title, b.toString());
	}

	private static Answer template(String rest) {
		int s = rest.indexOf('/');
		try (ZipFile z = new ZipFile("src/main/assets/" + rest.substring(0, Math.max(s, 0)) + ".zip")) {
			ZipEntry e = z.getEntry(rest.substring(s + 1));
			return e == null ? fail(404, "no file") : new Answer(200, type(rest), readAll(z.getInputStream(e)));
		} catch (IOException e) {
			return fail(404, "no file");
		}
	}

	private static String type(String name) {
		String t = URLConnection.guessContentTypeFromName(name);
		return t == null ? "application/octet-stream" : t;
	}
}
