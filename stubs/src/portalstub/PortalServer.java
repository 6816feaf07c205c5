/*
 * 替身服务器（stand-in, NOT the real server）：代替门户后台、综合办公登录系统和 CA 用户服务，
 * 只监听本机回环地址。数据取自 stubs/data/portal-data.json，新用户、改过的密码、新信件只保存在内存中。
 * 启动：java -cp fastjson.jar:classes portalstub.PortalServer 8080（0 = 任一空闲端口）。
 */
package portalstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalServer {
	/** 配置文件里写的服务器地址，发出时换成本服务器地址 */
	private static final String CONFIG_HOST = "http://127.0.0.1:8080";
	private static final String DES_KEY = "CHANGEME";
	private static final String[] USER_FIELDS = { "userName", "userRealname", "userEmail", "userMobiletel1", "userAddress", "userIdcard" };
	private static final Object NOT_FOUND = new Object();

	private final int wantedPort;
	private final File home;
	private HttpServer server;
	private ExecutorService pool;
	private JSONObject data;
	private String project, base;
	private int appVersion, seq = 1000;
	private final Map<String, JSONObject> userKeys = new HashMap<String, JSONObject>();
	/** 各门户接口最近一次收到的参数 */
	private final Map<String, JSONObject> lastParams = new HashMap<String, JSONObject>();

	/** 调用失败：resp_code 0 加中文说明 */
	private static class Fail extends RuntimeException {
		Fail(String desc) {
			super(desc);
		}
	}

	public PortalServer(int port) {
		wantedPort = port;
		// 工程根目录或 stubs 目录下启动均可
		home = new File("stubs/data/portal-data.json").isFile() ? new File(".") : new File("..");
	}

	public synchronized void start() throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(new File(home, "stubs/data/portal-data.json").toPath()), UTF_8));
		project = data.getString("projectName");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 大于 0 时 {imagePath}app.json 发布该版本号（默认 0：没有 app.json，客户端已是最新版本） */
	public void setAppVersion(int version) {
		appVersion = version;
	}

	public synchronized JSONObject lastParams(String cmd) {
		return lastParams.get(cmd);
	}

	public static void main(String[] args) throws IOException {
		PortalServer s = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println("portal stand-in server: http://127.0.0.1:" + s.getPort() + "/app/app_config.xml");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String body = new String(readAll(ex.getRequestBody()), UTF_8);
			synchronized (this) {
				if (path.equals("/app/app_config.xml")) {
					String xml = new String(Files.readAllBytes(new File(home, "src/main/assets/app_config.xml").toPath()), UTF_8);
					send(ex, 200, "text/xml; charset=UTF-8", xml.replace(CONFIG_HOST, base));
				} else if (path.equals("/images/app.json") && appVersion > 0) {
					// 客户端按字符串比较版本号，故以字符串发出
					JSONObject r = new JSONObject(true);
					r.put("app_version", String.valueOf(appVersion));
					r.put("apkpath", base + "/images/portal-" + appVersion + ".apk");
					send(ex, 200, "application/json; charset=UTF-8", r.toJSONString());
				} else if (path.startsWith("/images/") && picture(path.substring(8))) {
					send(ex, 200, "image/png", png(64, 48, path.hashCode() & 0x7F7F7F | 0x404040));
				} else if (path.equals("/zhbg/login")) {
					send(ex, 200, "application/json; charset=UTF-8", officeLogin(q).toJSONString());
				} else if (path.equals("/zhbg/userKey")) {
					send(ex, 200, "application/json; charset=UTF-8", userKey(q).toJSONString());
				} else if (path.equals("/ca/agent/getuser.jsp")) {
					send(ex, 200, "text/html; charset=UTF-8", esc(caUser(q.get("userKey")).toJSONString()));
				} else if (path.startsWith("/" + project + "/") && path.endsWith(".page")) {
					portal(ex, path.substring(project.length() + 2), form(body).get("content"));
				} else if (path.startsWith("/" + project + "/") && path.endsWith(".html")) {
					String page = page(path.substring(project.length() + 2, path.length() - 5), q);
					send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", page == null ? "not found" : page);
				} else {
					send(ex, 404, "text/plain; charset=UTF-8", "not found");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
	}

	/** 门户接口：content = Base64(GBK 编码的 JSON)，回复 {resp_code, resp_desc, data} */
	private void portal(HttpExchange ex, String cmd, String content) throws IOException {
		JSONObject p = content == null ? new JSONObject() : JSON.parseObject(new String(Base64.getMimeDecoder().decode(content), "GBK"));
		lastParams.put(cmd, p);
		JSONObject reply = new JSONObject(true);
		try {
			if (!data.getJSONArray("grantUserNames").contains(p.getString("grantUserName"))) {
				throw new Fail("调用方未授权");
			}
			Object result = call(cmd, p);
			if (result == NOT_FOUND) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found");
				return;
			}
			reply.put("resp_code", 1);
			reply.put("resp_desc", "成功");
			reply.put("data", result);
		} catch (Fail f) {
			reply.put("resp_code", 0);
			reply.put("resp_desc", f.getMessage());
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString());
	}

	private Object call(String cmd, JSONObject p) {
		switch (cmd) {
		case "appManage/register/remoteFindRegisterById.page":
			return login(p, "用户名或密码错误");
		case "appManage/register/remoteIsExitUser.page":
			if (user(s(p, "userName")) != null) {
				throw new Fail("账号已存在!");
			}
			return null;
		case "appManage/register/remoteRegister.page": {
			if (user(s(p, "userName")) != null) {
				throw new Fail("账号已存在!");
			}
			JSONObject u = new JSONObject(true);
			u.put("userId", String.valueOf(++seq));
			for (String k : USER_FIELDS) {
				u.put(k, s(p, k));
			}
			u.put("userPassword", md5(s(p, "userPassword")));
			data.getJSONArray("users").add(u);
			return u.get("userId");
		}
		case "appManage/register/remoteRetrievePwdByEmailTel.page": {
			JSONObject u = user(s(p, "userName"));
			if (u == null || !s(u, "userEmail").equals(s(p, "userEmail")) || !s(u, "userMobiletel1").equals(s(p, "userMobiletel1"))) {
				throw new Fail("账号、邮箱或手机号码不正确");
			}
			u.put("userPassword", md5(s(p, "userPassword")));
			return null;
		}
		case "docManage/remotePubDocList.page": {
			boolean pic = "true".equals(s(p, "picPath")), ext = "true".equals(s(p, "loadExtField"));
			List<Object> out = new ArrayList<Object>();
			for (Object o : docs(s(p, "channelId"))) {
				JSONObject d = (JSONObject) o;
				if (!pic || d.get("pic") != null) {
					out.add(doc(d, pic, ext));
				}
			}
			return page(out, p);
		}
		case "docManage/remoteSubChannelList.page": {
			JSONArray a = data.getJSONObject("subChannels").getJSONArray(s(p, "channelId"));
			return a == null ? new JSONArray() : a;
		}
		case "searchManage/remoteSearchProcess.page": {
			String text = s(p, "queryString").trim();
			JSONArray index = data.getJSONObject("searchIndexes").getJSONArray(s(p, "indexId"));
			if (index == null) {
				throw new Fail("搜索索引不存在");
			}
			List<Object> out = new ArrayList<Object>();
			for (Object id : index) {
				for (Object o : docs((String) id)) {
					JSONObject d = (JSONObject) o;
					if (s(d, "title").contains(text) || s(d, "content").contains(text)) {
						JSONObject r = doc(d, false, false);
						r.put("url", r.remove("detailUrl"));
						out.add(r);
					}
				}
			}
			return page(out, p);
		}
		case "appManage/email/remotePersonList.page":
		case "appManage/email/remotePublicList.page": {
			boolean mine = cmd.endsWith("remotePersonList.page");
			String who = mine ? s(login(p, "用户验证失败，请重新登录"), "userName") : null;
			List<Object> out = new ArrayList<Object>();
			for (Object o : data.getJSONArray("letters")) {
				JSONObject l = (JSONObject) o;
				boolean shown = mine ? who.equals(s(l, "loginName"))
						: "1".equals(s(l, "ispublic")) && (s(p, "moduleName").isEmpty() || s(p, "moduleName").equals(s(l, "moduleName")));
				if (shown && (s(l, "title").contains(s(p, "search")) || s(l, "content").contains(s(p, "search")))) {
					out.add(letterRow(l));
				}
			}
			return page(out, p);
		}
		case "appManage/email/emailType/remoteGetTypesByModuleName.page":
			return types(s(p, "moduleName"));
		case "appManage/email/remoteSendEmail.page": {
			JSONObject u = login(p, "用户验证失败，请重新登录");
			String typeName = null;
			for (Object t : types(s(p, "moduleName"))) {
				if (s((JSONObject) t, "id").equals(s(p, "type"))) {
					typeName = s((JSONObject) t, "typeName");
				}
			}
			if (typeName == null) {
				throw new Fail("请选择信件类型");
			}
			JSONObject l = new JSONObject(true);
			l.put("id", String.valueOf(++seq));
			l.put("loginName", s(u, "userName"));
			for (String k : new String[] { "moduleName", "title", "content", "userName", "userTel", "userEmail", "userAddress", "userIdcard" }) {
				l.put(k, s(p, k));
			}
			l.put("typeName", typeName);
			l.put("orgName", s(data.getJSONObject("orgs"), s(p, "orgId")));
			l.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			l.put("replyTime", "");
			l.put("reply", "");
			l.put("ispublic", "1".equals(s(p, "ispublic")) ? "1" : "0");
			data.getJSONArray("letters").add(0, l);
			return l.get("id");
		}
		default:
			return NOT_FOUND;
		}
	}

	/** 综合办公登录：DES 加密的用户名和密码，成功回用户信息，失败回 {} */
	private JSONObject officeLogin(Map<String, String> q) {
		JSONObject u = officeUser(des(q.get("userName"))), r = new JSONObject(true);
		if (u != null && s(u, "password").equals(md5(des(q.get("password"))))) {
			for (String k : new String[] { "DeptName", "duty", "realName", "status", "userName" }) {
				r.put(k, u.get(k));
			}
		}
		return r;
	}

	/** 为办公用户登记某子系统的 userKey */
	private JSONObject userKey(Map<String, String> q) {
		JSONObject u = officeUser(des(q.get("userName"))), r = new JSONObject(true);
		String sys = des(q.get("sysName"));
		if (u != null && data.getJSONArray("officeSystems").contains(sys)) {
			String key = md5(s(u, "userName") + "/" + sys + "/" + (++seq));
			userKeys.put(key, u);
			r.put("userKey", key);
		}
		return r;
	}

	/** CA：userKey 对应的用户，未知的 userKey 回 {} */
	private JSONObject caUser(String key) {
		JSONObject u = key == null ? null : userKeys.get(key), r = new JSONObject(true);
		if (u != null) {
			for (String k : new String[] { "userName", "realName", "DeptName", "duty", "email", "status" }) {
				r.put(k, u.get(k));
			}
		}
		return r;
	}

	/** 种子文档里登记过的图片名 */
	private boolean picture(String name) {
		for (Object ch : data.getJSONObject("docs").values()) {
			for (Object o : (JSONArray) ch) {
				if (name.equals(((JSONObject) o).getString("pic"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** 详情页：detail/doc/{id}、detail/letter/{id}、page/{name}（带 userKey 时显示办公用户） */
	private String page(String name, Map<String, String> q) {
		if (name.startsWith("detail/doc/")) {
			for (Object ch : data.getJSONObject("docs").values()) {
				for (Object o : (JSONArray) ch) {
					JSONObject d = (JSONObject) o;
					if (name.equals("detail/doc/" + s(d, "id"))) {
						return html(s(d, "title"), s(d, "source") + " " + s(d, "time"), esc(s(d, "content")));
					}
				}
			}
		} else if (name.startsWith("detail/letter/")) {
			for (Object o : data.getJSONArray("letters")) {
				JSONObject l = (JSONObject) o;
				if (name.equals("detail/letter/" + s(l, "id"))) {
					String reply = s(l, "replyTime").isEmpty() ? "尚未回复" : "回复（" + s(l, "replyTime") + "）：" + esc(s(l, "reply"));
					return html(s(l, "title"), "[" + s(l, "typeName") + "] " + s(l, "orgName") + " " + s(l, "sendTime"),
							esc(s(l, "content")) + "<p>" + reply + "</p>");
				}
			}
		} else if (name.startsWith("page/") && data.getJSONObject("pages").containsKey(name.substring(5))) {
			JSONObject pg = data.getJSONObject("pages").getJSONObject(name.substring(5));
			JSONObject u = q.get("userKey") == null ? null : userKeys.get(q.get("userKey"));
			return html(s(pg, "title"), u == null ? "" : "当前用户：" + s(u, "realName") + "（" + s(u, "DeptName") + "）", s(pg, "body"));
		}
		return null;
	}

	private static String html(String title, String meta, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title)
				+ "</title><script>function kcBackAction(){kcControl.handle('back');}</script></head><body><h3>" + esc(title)
				+ "</h3><p>" + esc(meta) + "</p><div>" + body + "</div><p><a href=\"javascript:kcControl.handle('back')\">返回</a></p></body></html>";
	}

	private JSONObject login(JSONObject p, String failDesc) {
		JSONObject u = user(s(p, "loginName"));
		if (u == null || !s(u, "userPassword").equals(s(p, "password"))) {
			throw new Fail(failDesc);
		}
		return u;
	}

	private JSONObject user(String name) {
		return find(data.getJSONArray("users"), "userName", name);
	}

	private JSONObject officeUser(String name) {
		return find(data.getJSONArray("officeUsers"), "userName", name);
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (Object o : a) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONArray docs(String channelId) {
		JSONArray a = data.getJSONObject("docs").getJSONArray(channelId);
		return a == null ? new JSONArray() : a;
	}

	private JSONArray types(String moduleName) {
		JSONArray a = data.getJSONObject("letterTypes").getJSONArray(moduleName);
		if (a == null) {
			throw new Fail("没有该信箱的信件类型");
		}
		return a;
	}

	/** 列表里的一篇文档：图片地址、扩展字段按请求附上 */
	private JSONObject doc(JSONObject d, boolean pic, boolean ext) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "title", "time", "source" }) {
			o.put(k, d.get(k));
		}
		o.put("detailUrl", base + "/" + project + "/detail/doc/" + s(d, "id") + ".html");
		if (pic) {
			o.put("picPath", base + "/images/" + s(d, "pic"));
		}
		if (ext && d.get("ext") != null) {
			o.putAll(d.getJSONObject("ext"));
		}
		return o;
	}

	private JSONObject letterRow(JSONObject l) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "id", "title", "typeName", "orgName", "sendTime", "replyTime" }) {
			o.put(k, l.get(k));
		}
		String c = s(l, "content");
		o.put("briefContent", c.length() > 30 ? c.substring(0, 30) + "…" : c);
		o.put("detailUrl", base + "/" + project + "/detail/letter/" + s(l, "id") + ".html");
		return o;
	}

	/** start 从 1 起（0 和 1 都是第一行），最多 count 行 */
	private static JSONArray page(List<Object> all, JSONObject p) {
		int start = Math.max(num(s(p, "start"), 1), 1) - 1, count = num(s(p, "count"), 10);
		JSONArray out = new JSONArray();
		for (int i = start; i < all.size() && i < start + count; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String s(JSONObject o, String key) {
		return o == null || o.get(key) == null ? "" : o.get(key).toString();
	}

	/** 与 ServerEngine.getMD5ByString 相同：十六进制不补前导 0 */
	static String md5(String str) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes(UTF_8))).toString(16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DesTool.encrypt 的逆运算：Base64 文本，DES（ECB/PKCS5）密钥 CHANGEME；无法解密时为 null */
	private static String des(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(UTF_8), "DES"));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** 单色 PNG 图片 */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (w * 3 + 1);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - (x - 1) % 3 * 8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(UTF_8);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		d.writeInt(b.length);
		d.write(t);
		d.write(b);
		d.writeInt((int) crc.getValue());
	}
}
