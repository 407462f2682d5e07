// Stand-in for the forum's servers, which can't be had here: the forum API under
// http://bbs.portal.example/bbs/iphoneapi/, the version file on go.vendor.example and the push and
// statistics server on push.vendor.example:8001. Not part of the app. It keeps its state in memory,
// starting from a seed file, and serves 127.0.0.1 ports 80 and 8001 (stubs/hosts points the names here).
// Run: java -cp gson-2.13.2.jar stubs/ForumServer.java stubs/forum.json
// A new release: POST the update XML to http://go.vendor.example/app/android_update.xml.
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

/**
 * Parses query, urlencoded and multipart parameters for every request, then dispatches on the path
 * under one class-wide lock so all handlers share the in-memory maps. The replies are JSON,
 * GBK-encoded JSON for posting, version XML, or images; any other path is looked up among stored
 * pictures. Loading the seed builds the forums, the users, the threads with their template and
 * bulk floors, and solid-colour pictures. Threads are listed newest first by a `last` counter, and
 * each new post or reply takes `++clock` so it sorts first. Posting needs a login, which sets a
 * `pw_sid` cookie and returns a hash that the post must send back as `verify`. Uploaded pictures
 * get ids that a later post claims through `aids`.
 */
public class ForumServer {
	static class Floor { int uid; String subject, content, date; List<String> pics; }
	static class Topic { int tid, fid, type, hits; long last; List<Floor> floors = new ArrayList<>(); }
	record Reply(int code, String type, byte[] data) {}

	static final String API = "/bbs/iphoneapi/", JSON = "application/json; charset=UTF-8";
	static final Reply NOT_FOUND = new Reply(404, "text/plain", "not found".getBytes());
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static JsonObject seed;
	static Map<Integer, JsonObject> forums = new HashMap<>(), users = new LinkedHashMap<>();
	static Map<Integer, Topic> topics = new HashMap<>();
	static Map<String, byte[]> pics = new HashMap<>();
	static Map<String, String> uploads = new HashMap<>();
	static Map<String, String[]> sessions = new HashMap<>();
	static Map<String, List<Object>> pushes = new HashMap<>();
	static Set<String> phones = new HashSet<>();
	static List<Map<String, String>> feedback = new ArrayList<>(), uses = new ArrayList<>();
	static String versionXml;
	static int tidSeq, aidSeq;
	static long clock;

	public static void main(String[] a) throws Exception {
		System.setProperty("java.awt.headless", "true");
		load(JsonParser.parseString(Files.readString(Path.of(a.length > 0 ? a[0] : "stubs/forum.json"))).getAsJsonObject());
		// 8001 first: once port 80 accepts, both are up.
		for (int port : new int[] { 8001, 80 }) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.createContext("/", ForumServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("forum stand-in on 127.0.0.1:80 and :8001, " + topics.size() + " threads");
	}

	static void load(JsonObject s) throws Exception {
		seed = s;
		for (JsonElement g : s.getAsJsonArray("groups"))
			for (JsonElement f : g.getAsJsonObject().getAsJsonArray("forums"))
				forums.put(f.getAsJsonObject().get("fid").getAsInt(), f.getAsJsonObject());
		for (JsonElement e : s.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.put(u.get("uid").getAsInt(), u);
			pics.put("/bbs/images/face/" + u.get("uid").getAsInt() + ".jpg", picture(str(u, "face") + " 80x80", "jpg"));
		}
		for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("pictures").entrySet())
			pics.put(e.getKey(), picture(e.getValue().getAsString(), ext(e.getKey())));
		List<Integer> uids = new ArrayList<>(users.keySet());
		JsonArray ts = s.getAsJsonArray("threads");
		for (JsonElement e : ts) tidSeq = Math.max(tidSeq, e.getAsJsonObject().get("tid").getAsInt());
		clock = ts.size() + 1000;
		long order = clock;
		for (JsonElement e : ts) {
			JsonObject o = e.getAsJsonObject();
			Topic t = topic(o.get("tid").getAsInt(), o.get("fid").getAsInt(), o.has("type") ? o.get("type").getAsInt() : 0);
			t.hits = o.has("hits") ? o.get("hits").getAsInt() : 0;
			t.last = order--;
			long d = DATE.parse(str(o, "date")).getTime();
			for (JsonElement fe : o.getAsJsonArray("floors")) {
				JsonObject fo = fe.getAsJsonObject();
				List<String> p = new ArrayList<>();
				if (fo.has("pics")) for (JsonElement pe : fo.getAsJsonArray("pics")) p.add(pe.getAsString());
				floor(t, fo.get("uid").getAsInt(), t.floors.isEmpty() ? str(o, "subject") : "", str(fo, "content"), d + t.floors.size() * 60000L, p);
			}
			// Further floors from a template: "more": {"count": n, "text": "...%d..."} (%d is the floor).
			if (o.has("more")) for (int i = 0, n = o.getAsJsonObject("more").get("count").getAsInt(); i < n; i++)
				floor(t, uids.get(t.floors.size() % uids.size()), "", String.format(str(o.getAsJsonObject("more"), "text"), t.floors.size() + 1), d + t.floors.size() * 60000L, new ArrayList<>());
		}
		// Many threads of one forum from a template: {"fid", "count", "subject", "content"} (%d is the number).
		if (s.has("bulk")) for (JsonElement e : s.getAsJsonArray("bulk")) {
			JsonObject o = e.getAsJsonObject();
			for (int i = 1, n = o.get("count").getAsInt(); i <= n; i++) {
				Topic t = topic(++tidSeq, o.get("fid").getAsInt(), 0);
				t.last = order--;
				floor(t, uids.get(i % uids.size()), String.format(str(o, "subject"), i), String.format(str(o, "content"), i), DATE.parse(str(o, "date")).getTime() - i * 3600000L, new ArrayList<>());
			}
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
		for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("version").entrySet())
			x.append("\t<").append(e.getKey()).append('>').append(e.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</").append(e.getKey()).append(">\n");
		versionXml = x + "</update>\n";
	}

	static Topic topic(int tid, int fid, int type) {
		Topic t = new Topic();
		t.tid = tid; t.fid = fid; t.type = type;
		topics.put(tid, t);
		return t;
	}

	static Floor floor(Topic t, int uid, String subject, String content, long date, List<String> pics) {
		Floor f = new Floor();
		f.uid = uid; f.subject = subject; f.content = content; f.pics = pics;
		f.date = DATE.format(new Date(date));
		t.floors.add(f);
		return f;
	}

	/** A solid picture from "#rrggbb" or "#rrggbb WxH" (default 480x320). */
	static byte[] picture(String spec, String ext) throws IOException {
		String[] p = spec.split("[ x]");
		BufferedImage img = new BufferedImage(p.length > 2 ? Integer.parseInt(p[1]) : 480, p.length > 2 ? Integer.parseInt(p[2]) : 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(p[0]));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return encode(img, ext);
	}

	static byte[] encode(BufferedImage img, String ext) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, ext.equals("jpeg") ? "jpg" : ext, b);
		return b.toByteArray();
	}

	static String ext(String name) {
		String e = name.toLowerCase().replaceAll("^.*\\.", "");
		return e.matches("jpe?g|gif|png") ? e : "jpg";
	}

	static void handle(HttpExchange x) throws IOException {
		Reply r;
		try {
			Map<String, String> q = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			String raw = params(x, q, files);
			synchronized (ForumServer.class) {
				r = answer(x, x.getRequestURI().getRawPath(), q, files, raw);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
		x.getResponseHeaders().set("Content-Type", r.type);
		x.sendResponseHeaders(r.code, r.data.length);
		x.getResponseBody().write(r.data);
		x.close();
	}

	/** Query and form parameters into q (a file part puts its file name in q and its bytes in files); returns the raw body. */
	static String params(HttpExchange x, Map<String, String> q, Map<String, byte[]> files) throws IOException {
		form(x.getRequestURI().getRawQuery(), "UTF-8", q);
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
		String cs = ct.matches("(?i).*charset=.*") ? ct.replaceAll("(?i).*charset=\"?([\\w-]+).*", "$1") : "UTF-8";
		if (ct.startsWith("multipart/")) {
			String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!n.find()) continue;
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				boolean file = fn.find();
				if (file) files.put(n.group(1), v.getBytes(ISO_8859_1));
				q.put(n.group(1), file ? fn.group(1) : new String(v.getBytes(ISO_8859_1), UTF_8));
			}
		} else if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, ISO_8859_1), cs, q);
		return new String(body, UTF_8);
	}

	static void form(String s, String cs, Map<String, String> q) {
		if (s != null) for (String kv : s.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(decode(p[0], cs), p.length > 1 ? decode(p[1], cs) : "");
		}
	}

	static String decode(String s, String cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (Exception e) {
			return s;
		}
	}

	static Reply answer(HttpExchange x, String p, Map<String, String> q, Map<String, byte[]> files, String body) throws Exception {
		String base = "http://" + Objects.toString(x.getRequestHeaders().getFirst("Host"), "bbs.portal.example").replaceAll(":80$", "");
		int page = Math.max(1, num(q, "page", 1)), per = Math.max(1, num(q, "perpage", 20));
		String a = Objects.toString(q.get("a"), "");
		switch (p) {
		case API + "gs_android_forums.php": {
			List<Object> groups = new ArrayList<>();
			for (JsonElement g : seed.getAsJsonArray("groups")) {
				List<Object> list = new ArrayList<>();
				for (JsonElement f : g.getAsJsonObject().getAsJsonArray("forums"))
					list.add(m("fid", str(f, "fid"), "name", str(f, "name")));
				groups.add(m("name", str(g, "name"), "list", list));
			}
			return json(m("forums", groups));
		}
		case API + "gs_android_threads.php": {
			int fid = num(q, "fid", 0);
			JsonObject f = forums.get(fid);
			if (f == null) return NOT_FOUND;
			List<Topic> l = topics.values().stream().filter(t -> t.fid == fid).sorted(Comparator.comparingLong(t -> -t.last)).toList();
			Map<String, Object> info = m("fid", fid, "name", str(f, "name"));
			if (f.has("types")) {
				List<Object> types = new ArrayList<>();
				for (JsonElement t : f.getAsJsonArray("types")) types.add(m("id", t.getAsJsonObject().get("id").getAsInt(), "name", str(t, "name"), "fid", fid));
				info.put("topictype", types);
			}
			List<Object> common = new ArrayList<>();
			for (Topic t : sub(l, page, per)) {
				Floor f1 = t.floors.get(0);
				boolean pic = !f1.pics.isEmpty() || f1.content.contains("/attachment/");
				common.add(m("tid", t.tid, "fid", t.fid, "subject", f1.subject, "author", name(f1.uid), "type", String.valueOf(t.type),
						"postdate", f1.date, "replies", t.floors.size() - 1, "hits", t.hits, "ifupload", pic ? "1" : "0"));
			}
			return json(m("page", List.of(per, page, l.size()), "foruminfo", info, "threads", m("common", common)));
		}
		case API + "gs_android_topicinfo.php": {
			Topic t = topics.get(num(q, "tid", 0));
			if (t == null) return NOT_FOUND;
			List<Integer> lous = new ArrayList<>();
			for (int i = 0; i < t.floors.size(); i++)
				if (q.getOrDefault("uid", "").isEmpty() || String.valueOf(t.floors.get(i).uid).equals(q.get("uid"))) lous.add(i + 1);
			if ("desc".equals(q.get("ordertype"))) Collections.reverse(lous);
			if (page == 1) t.hits++;
			List<Object> list = new ArrayList<>();
			for (int lou : sub(lous, page, per)) {
				Floor f = t.floors.get(lou - 1);
				// A floor without pictures has no attachments array (null is left out), as for text-only replies.
				List<Object> att = new ArrayList<>();
				for (String s : f.pics) att.add(m("url", base + s));
				list.add(m("fid", t.fid, "tid", t.tid, "lou", lou, "authorid", f.uid, "subject", f.subject, "content", f.content, "author", name(f.uid),
						"postdate", f.date, "micon", base + "/bbs/images/face/" + f.uid, "attachments", att.isEmpty() ? null : att));
			}
			// page: [perpage, page, replies of this view (its floors but the first)]
			return json(m("page", List.of(per, page, Math.max(0, lous.size() - 1)), "postlist", list));
		}
		case API + "gs_android_bigtt.php":
		case API + "gs_android_smalltt.php": {
			JsonArray l = seed.getAsJsonObject("blocks").getAsJsonArray(q.getOrDefault("bid", ""));
			if (l == null) return NOT_FOUND;
			List<JsonElement> all = new ArrayList<>();
			l.forEach(all::add);
			List<Object> list = new ArrayList<>();
			for (JsonElement e : sub(all, page, per)) {
				Topic t = topics.get(e.getAsJsonObject().has("tid") ? e.getAsJsonObject().get("tid").getAsInt() : 0);
				list.add(m("tid", t == null ? "0" : "" + t.tid, "title", t == null ? str(e, "title") : t.floors.get(0).subject,
						"author", t == null ? "" : name(t.floors.get(0).uid), "url", str(e, "url"),
						"img", str(e, "img").isEmpty() ? "" : base + str(e, "img"), "descrip", str(e, "descrip")));
			}
			return json(m("page", List.of(per, page, all.size()), "list", list));
		}
		case API + "gs_android_user.php": {
			for (JsonObject u : users.values())
				if (str(u, "name").equals(q.get("pwuser")) && str(u, "password").equals(q.get("pwpwd"))) {
					String sid = UUID.randomUUID().toString().replace("-", ""), hash = sid.substring(0, 8);
					sessions.put(sid, new String[] { str(u, "uid"), hash });
					x.getResponseHeaders().add("Set-Cookie", "pw_sid=" + sid + "; path=/");
					return json(List.of(u.get("uid").getAsInt(), hash, sid, str(u, "name"), str(u, "email")));
				}
			return json(List.of(0, "用户名或密码错误"));
		}
		case API + "gs_android_attpost.php": {
			// Uploads need the login's session, as posting does; a refusal is an object with a message.
			if (session(x) == null) return json(m("result", "0", "message", "请先登录！"));
			List<String> ids = new ArrayList<>();
			for (String k : new TreeSet<>(files.keySet())) {
				String path = "/bbs/attachment/upload/" + (++aidSeq) + "." + ext(q.get(k));
				pics.put(path, files.get(k));
				uploads.put("" + aidSeq, path);
				ids.add("" + aidSeq);
			}
			return json(ids);
		}
		case API + "gs_android_post.php": {
			String[] s = session(x);
			if (s == null || !s[1].equals(q.get("verify"))) return gbk(m("result", "0", "message", "请先登录！"));
			boolean reply = "reply".equals(q.get("action"));
			Topic t = reply ? topics.get(num(q, "tid", 0)) : null;
			if (reply && t == null) return gbk(m("result", "0", "message", "帖子不存在！"));
			if (!reply && !forums.containsKey(num(q, "fid", 0))) return gbk(m("result", "0", "message", "版块不存在！"));
			if (!reply) t = topic(++tidSeq, num(q, "fid", 0), num(q, "p_type", 0));
			List<String> att = new ArrayList<>();
			for (String aid : q.getOrDefault("aids", "").split(",")) if (uploads.containsKey(aid)) att.add(uploads.remove(aid));
			Floor f = floor(t, Integer.parseInt(s[0]), q.getOrDefault("atc_title", ""), q.getOrDefault("atc_content", "").replace("\n", "<br>"), System.currentTimeMillis(), att);
			t.last = ++clock;
			System.out.println((reply ? "reply" : "post") + " tid=" + t.tid + " fid=" + t.fid + " lou=" + t.floors.size() + " author=" + name(f.uid) + " pics=" + att + " subject=" + f.subject);
			return gbk(m("result", "1"));
		}
		case API + "gs_android_apps.php": {
			JsonObject u = users.get(num(q, "uid", 0));
			if (u == null || !"view".equals(q.get("action")) || !u.has("collect")) return json(m("flag", "0", "content", List.of()));
			List<Object> list = new ArrayList<>();
			for (JsonElement fid : u.getAsJsonArray("collect"))
				if (forums.containsKey(fid.getAsInt())) list.add(m("fid", fid.getAsString(), "name", str(forums.get(fid.getAsInt()), "name")));
			return json(m("flag", "1", "content", list));
		}
		case API + "gs_android_image.php": {
			String raw = x.getRequestURI().getRawQuery();
			String path = decode(raw.substring(raw.indexOf("path=") + 5), "UTF-8").replaceFirst("^\\w+://[^/]*", "");
			byte[] b = pics.get(path);
			BufferedImage src = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
			int w = num(q, "width", 0), h = num(q, "height", 0);
			if (src == null || w <= 0) return b == null ? NOT_FOUND : image(path, b);
			double r = h > 0 ? Math.min((double) w / src.getWidth(), (double) h / src.getHeight()) : (double) w / src.getWidth();
			BufferedImage d = new BufferedImage(Math.max(1, (int) (src.getWidth() * r)), Math.max(1, (int) (src.getHeight() * r)), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = d.createGraphics();
			g.drawImage(src, 0, 0, d.getWidth(), d.getHeight(), null);
			g.dispose();
			String e = ext(path).startsWith("jp") ? "jpg" : "png";
			return image(e, encode(d, e));
		}
		case "/app/android_update.xml":
			if ("POST".equals(x.getRequestMethod())) {
				if (!body.matches("(?s).*<verCode>\\s*\\d+\\s*</verCode>.*")) return new Reply(400, "text/plain", "no verCode".getBytes());
				versionXml = body;
				System.out.println("version " + body.replaceAll("(?s).*<verCode>\\s*(\\d+).*", "$1"));
			}
			return new Reply(200, "text/xml; charset=UTF-8", versionXml.getBytes(UTF_8));
		case "/app/htdocs/index.php":
			if (!a.equals("indexlogin")) return NOT_FOUND;
			if (q.containsKey("id")) {
				int id = num(q, "id", 0);
				if (id < 1 || id > uses.size()) return json(m("scalar", "0"));
				uses.get(id - 1).put("logout", DATE.format(new Date()));
				System.out.println("logout id=" + id);
				return json(m("scalar", "1"));
			}
			uses.add(new HashMap<>(q));
			System.out.println("login id=" + uses.size() + " " + q);
			return json(m("scalar", "" + uses.size()));
		case "/push_information/htdocs/index.php": {
			String dev = q.getOrDefault("deviceid", "");
			switch (a) {
			case "registerphone":
				if (phones.add(dev)) System.out.println("registration deviceid=" + dev + " companyid=" + q.get("companyid"));
				return json(m("scalar", "1"));
			case "getpush":
				return json(Objects.requireNonNullElse(pushes.remove(dev), List.of()));
			case "addpush":
				pushes.computeIfAbsent(dev, k -> new ArrayList<>()).add(m("title", q.getOrDefault("title", ""), "content", q.getOrDefault("content", "")));
				return json(m("scalar", "1"));
			case "dofeeback":
				feedback.add(q);
				System.out.println("feedback " + feedback.size() + " " + q);
				return json(m("scalar", "1"));
			}
			return NOT_FOUND;
		}
		}
		return pics.containsKey(p) ? image(p, pics.get(p)) : NOT_FOUND;
	}

	/** The session {uid, hash} of the request's pw_sid cookie, or null. */
	static String[] session(HttpExchange x) {
		Matcher c = Pattern.compile("pw_sid=(\\w+)").matcher(Objects.toString(x.getRequestHeaders().getFirst("Cookie"), ""));
		return c.find() ? sessions.get(c.group(1)) : null;
	}

	static <T> List<T> sub(List<T> l, int page, int per) {
		return l.subList(Math.min(l.size(), (page - 1) * per), Math.min(l.size(), page * per));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String str(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(Map<String, String> q, String k, int d) {
		try {
			return Integer.parseInt(q.get(k).trim());
		} catch (Exception e) {
			return d;
		}
	}

	static String name(int uid) {
		return users.containsKey(uid) ? str(users.get(uid), "name") : "";
	}

	static Reply json(Object o) {
		return new Reply(200, JSON, GSON.toJson(o).getBytes(UTF_8));
	}

	/** The post answers, which the app reads as GBK. */
	static Reply gbk(Object o) {
		return new Reply(200, "text/html; charset=GBK", GSON.toJson(o).getBytes(java.nio.charset.Charset.forName("GBK")));
	}

	static Reply image(String name, byte[] b) {
		String e = ext(name);
		return new Reply(200, "image/" + (e.startsWith("jp") ? "jpeg" : e), b);
	}
}
