// A plain stand-in for the ML backend (the sign-in / billing / game-event server behind ML_URL), not the real thing.
// It listens on 127.0.0.1 only and is reached as the JVM's HTTP proxy, so every ML host name (ML_URL and its
// "gd" event host) ends up here; a proxied request carries the whole URL, and only its path is used.
// Answers are computed from what is posted: accounts, tokens, verification codes and orders are kept in memory,
// passwords arrive RSA-encrypted with the public key /v2/init hands out. Tests read the codes an SMS would carry
// and mark orders paid, or set the next answer of a path, through the static hooks below.
package com.melredor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

public final class MLServer implements HttpHandler {

	static final class Account {
		String userId;
		String userName;
		String password;
		String fullName;
		String idCard;
		String userToken;
		String refreshToken;
		String accessToken;
		int regFlag;
	}

	private static HttpServer server;
	private static KeyPair keys;
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Account> userTokens = new HashMap<String, Account>();
	private static final Map<String, Account> refreshTokens = new HashMap<String, Account>();
	private static final Map<String, Account> accessTokens = new HashMap<String, Account>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private static final Set<String> paidOrders = new HashSet<String>();
	private static final Set<String> realNameRequired = new HashSet<String>();
	private static final Set<String> guests = new HashSet<String>();
	private static final List<String> events = new ArrayList<String>();
	private static int nextId;
	private static int initResult = 200;
	private static String initUrl;
	private static String pingAnswer;
	private static boolean orderPayPage;
	private static final Map<String, String> nextAnswers = new HashMap<String, String>();

	private MLServer() {
	}

	/** Starts the server once and makes it the JVM's HTTP proxy for every host. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		if (keys == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keys = generator.generateKeyPair();
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new MLServer());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		server = null;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/** Forgets every account, code, order, event and pending answer. */
	public static synchronized void reset() {
		accounts.clear();
		userTokens.clear();
		refreshTokens.clear();
		accessTokens.clear();
		codes.clear();
		orders.clear();
		paidOrders.clear();
		realNameRequired.clear();
		guests.clear();
		events.clear();
		initResult = 200;
		initUrl = null;
		pingAnswer = null;
		orderPayPage = false;
		nextAnswers.clear();
	}

	/** The code the last SendVerifyCode to this phone would have carried by SMS, null when none is pending. */
	public static synchronized String lastVerifyCode(String phone) {
		return codes.get(phone);
	}

	/** Marks an order paid, as the payment provider's notice would; false for an unknown order. */
	public static synchronized boolean payOrder(String orderId) {
		if (!orders.containsKey(orderId)) {
			return false;
		}
		paidOrders.add(orderId);
		return true;
	}

	/** The next /v2/init answers this result: 200 normal, 301 update with data.url, anything else a refusal. */
	public static synchronized void initAnswer(int result, String url) {
		initResult = result;
		initUrl = url;
	}

	/** The next /gameEvent/Ping answers this JSON text instead of the normal next-ping interval. */
	public static synchronized void pingAnswer(String json) {
		pingAnswer = json;
	}

	/** The next request to this path answers this text as it is, whatever was posted (a test's own answer). */
	public static synchronized void nextAnswer(String path, String text) {
		nextAnswers.put(path, text);
	}

	/** The next /v2/Pay/Order answers 301 with a payUrl (a pay page on this server) instead of 200. */
	public static synchronized void orderPayPage() {
		orderPayPage = true;
	}

	/** The account (existing or yet to be registered) needs a real-name check until it posts /v2/User/RealName. */
	public static synchronized void requireRealName(String userName) {
		realNameRequired.add(userName);
	}

	/** The account (existing or yet to be registered) signs in as a guest: VerifyChannel answers guestFlag 1. */
	public static synchronized void guest(String userName) {
		guests.add(userName);
	}

	/** Names of the game events received (Ping included), in order. */
	public static synchronized List<String> events() {
		return new ArrayList<String>(events);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// a proxied request arrives in absolute form (http://host/path): getPath() leaves the path only
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			synchronized (MLServer.class) {
				if (path.startsWith("/update/") && path.endsWith(".apk")) {
					type = "application/vnd.android.package-archive";
					body = ("stand-in update package " + path.substring(8)).getBytes("UTF-8");
				} else if (nextAnswers.containsKey(path)) {
					body = nextAnswers.remove(path).getBytes("UTF-8");
				} else if (path.equals("/payment/pay/index.html")) {
					type = "text/html; charset=utf-8";
					body = payPage(form(exchange.getRequestURI().getRawQuery())).getBytes("UTF-8");
				} else {
					JSONObject answer = answer(path, form(readBody(exchange)), host);
					if (answer == null) {
						status = 404;
						answer = refuse(404, "not found: " + path);
					}
					body = answer.toString().getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject answer(String path, Map<String, String> p, String host) throws Exception {
		if (path.equals("/v2/init")) return init(p, host);
		if (path.equals("/v2/User/SendVerifyCode")) return sendVerifyCode(p);
		if (path.equals("/v2/User/Register")) return register(p);
		if (path.equals("/v2/User/Login")) return login(p);
		if (path.equals("/v2/User/AutoLogin")) return autoLogin(p);
		if (path.equals("/v2/User/ResetPassword")) return resetPassword(p);
		if (path.equals("/v2/User/Passwd")) return passwd(p);
		if (path.equals("/v2/User/RealName")) return realName(p);
		if (path.equals("/v2/User/VerifyChannel")) return verifyChannel(p);
		if (path.equals("/v2/Pay/Order")) return order(p);
		if (path.equals("/payment/pay/checkorder")) return checkOrder(p);
		if (path.equals("/gameEvent/Ping")) return ping();
		if (path.startsWith("/gameEvent/") && path.length() > "/gameEvent/".length()) {
			events.add(path.substring("/gameEvent/".length()));
			return ok("ok");
		}
		return null;
	}

	private static JSONObject init(Map<String, String> p, String host) throws Exception {
		int result = initResult;
		String url = initUrl;
		initResult = 200;
		initUrl = null;
		if (result == 301) {
			JSONObject data = new JSONObject();
			data.put("url", url);
			return ok("update").put("result", 301).put("data", data);
		}
		if (result != 200) {
			return refuse(result, "初始化失败");
		}
		JSONObject data = new JSONObject();
		data.put("time", System.currentTimeMillis());
		data.put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		data.put("extInfo", "channelId=" + p.get("channelId"));
		data.put("gameUrl", "http://" + host + "/game/index.html");
		return ok("ok").put("data", data);
	}

	private static JSONObject sendVerifyCode(Map<String, String> p) {
		String to = p.get("sendTo");
		if (to == null || !to.matches("1\\d{10}")) {
			return refuse(400, "请输入正确的手机号");
		}
		boolean known = accounts.containsKey(to);
		if ("Register".equals(p.get("sysType")) && known) {
			return refuse(409, "该手机号已注册");
		}
		if ("Reset".equals(p.get("sysType")) && !known) {
			return refuse(404, "该账号不存在");
		}
		codes.put(to, String.valueOf(100000 + random.nextInt(900000)));
		return ok("验证码已发送");
	}

	private static JSONObject register(Map<String, String> p) throws Exception {
		String name = p.get("userName");
		String password = decrypt(p.get("password"));
		if (name == null || name.length() == 0 || password == null || password.length() == 0) {
			return refuse(400, "账号或密码格式错误");
		}
		if (accounts.containsKey(name)) {
			return refuse(409, "该账号已存在");
		}
		if (p.containsKey("vcode") && !useCode(name, p.get("vcode"))) {
			return refuse(410, "验证码错误");
		}
		Account account = newAccount(name);
		account.password = password;
		return loginAnswer(account, "注册成功");
	}

	private static JSONObject login(Map<String, String> p) throws Exception {
		Account account = accounts.get(p.get("userName"));
		if (account == null) {
			return refuse(404, "账号不存在");
		}
		if (!account.password.equals(decrypt(p.get("password")))) {
			return refuse(403, "密码错误");
		}
		return loginAnswer(account, "登录成功");
	}

	private static JSONObject autoLogin(Map<String, String> p) throws Exception {
		Account account = refreshTokens.get(p.get("refreshToken"));
		if (account == null) {
			return refuse(401, "登录已过期，请重新登录");
		}
		return loginAnswer(account, "登录成功");
	}

	private static JSONObject resetPassword(Map<String, String> p) {
		String name = p.get("userName");
		Account account = accounts.get(name);
		if (account == null) {
			return refuse(404, "账号不存在");
		}
		String password = decrypt(p.get("npassword"));
		if (password == null || password.length() == 0) {
			return refuse(400, "新密码格式错误");
		}
		if (!useCode(name, p.get("vcode"))) {
			return refuse(410, "验证码错误");
		}
		account.password = password;
		return ok("密码重置成功");
	}

	private static JSONObject passwd(Map<String, String> p) {
		Account account = accounts.get(p.get("userName"));
		if (account == null) {
			return refuse(404, "账号不存在");
		}
		if (!account.password.equals(decrypt(p.get("password")))) {
			return refuse(403, "原密码错误");
		}
		String password = decrypt(p.get("npassword"));
		if (password == null || password.length() == 0) {
			return refuse(400, "新密码格式错误");
		}
		account.password = password;
		return ok("密码修改成功");
	}

	private static JSONObject realName(Map<String, String> p) {
		Account account = accessTokens.get(p.get("accessToken"));
		if (account == null) {
			return refuse(401, "请先登录");
		}
		String fullName = p.get("fullName");
		String idCard = p.get("idCard");
		if (fullName == null || fullName.length() == 0) {
			return refuse(400, "请输入真实姓名");
		}
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return refuse(400, "身份证号格式不正确");
		}
		account.fullName = fullName;
		account.idCard = idCard;
		return ok("实名认证成功");
	}

	private static JSONObject verifyChannel(Map<String, String> p) throws Exception {
		Account account;
		if (p.containsKey("ch_code")) {
			// WeChat sign-in: the authorization code stands for the WeChat account
			String name = "wx_" + p.get("ch_code");
			account = accounts.get(name);
			if (account == null) {
				account = newAccount(name);
				account.password = token();
			}
		} else {
			account = userTokens.get(p.get("ch_userToken"));
		}
		if (account == null) {
			return refuse(401, "登录已失效，请重新登录");
		}
		accessTokens.remove(account.accessToken);
		account.accessToken = token();
		accessTokens.put(account.accessToken, account);
		JSONObject data = new JSONObject();
		data.put("userId", account.userId);
		data.put("chUserId", account.userId);
		data.put("userName", account.userName);
		data.put("userToken", account.userToken);
		data.put("accessToken", account.accessToken);
		data.put("realNameFlag", realNameFlag(account));
		data.put("guestFlag", guests.contains(account.userName) ? 1 : 0);
		data.put("regFlag", account.regFlag);
		data.put("extData", new JSONObject().put("userName", account.userName));
		account.regFlag = 0;
		return ok("登录成功").put("data", data);
	}

	private static JSONObject order(Map<String, String> p) throws Exception {
		Account account = accessTokens.get(p.get("accessToken"));
		if (account == null) {
			return refuse(401, "请先登录");
		}
		if (realNameFlag(account) == 1) {
			return ok("请先完成实名认证").put("realNameFlag", 1);
		}
		int amount;
		try {
			amount = Integer.parseInt(p.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return refuse(400, "支付金额错误");
		}
		String orderId = "ML" + System.currentTimeMillis() + (++nextId);
		JSONObject order = new JSONObject();
		order.put("orderId", orderId);
		order.put("userId", account.userId);
		order.put("productId", p.get("productId"));
		order.put("productName", p.get("productName"));
		order.put("amount", amount);
		order.put("currency", p.get("currency"));
		order.put("roleId", p.get("roleId"));
		order.put("serverId", p.get("serverId"));
		orders.put(orderId, order);
		JSONObject data = new JSONObject();
		data.put("orderId", orderId);
		if (orderPayPage) {
			orderPayPage = false;
			data.put("payUrl", "/payment/pay/index.html?orderId=" + orderId);
			return ok("请完成支付").put("result", 301).put("data", data);
		}
		String orderExt = p.get("orderExt");
		data.put("extData", orderExt == null ? "" : orderExt);
		return ok("下单成功").put("data", data);
	}

	private static JSONObject checkOrder(Map<String, String> p) throws Exception {
		String orderId = p.get("orderId");
		JSONObject order = orders.get(orderId);
		if (order == null) {
			return refuse(404, "订单不存在");
		}
		if (!paidOrders.contains(orderId)) {
			return refuse(201, "订单未支付");
		}
		JSONObject data = new JSONObject();
		data.put("orderId", orderId);
		data.put("data", order.toString());
		return ok("支付成功").put("data", data);
	}

	private static JSONObject ping() throws Exception {
		events.add("Ping");
		if (pingAnswer != null) {
			JSONObject answer = new JSONObject(pingAnswer);
			pingAnswer = null;
			return answer;
		}
		return ok("ok").put("data", new JSONObject().put("nextPing", 180000));
	}

	private static String payPage(Map<String, String> q) {
		JSONObject order = orders.get(q.get("orderId"));
		if (order == null) {
			return "<html><body>订单不存在</body></html>";
		}
		return "<html><body><p>" + order.optString("productName") + "</p><p>" + order.optInt("amount") / 100.0
				+ " 元</p><p>订单号 " + order.optString("orderId") + "</p></body></html>";
	}

	private static Account newAccount(String name) {
		Account account = new Account();
		account.userId = String.valueOf(10000 + (++nextId));
		account.userName = name;
		account.regFlag = 1;
		accounts.put(name, account);
		return account;
	}

	/** New user and refresh tokens for the account; the login answer the account screens read. */
	private static JSONObject loginAnswer(Account account, String msg) throws Exception {
		userTokens.remove(account.userToken);
		refreshTokens.remove(account.refreshToken);
		account.userToken = token();
		account.refreshToken = token();
		userTokens.put(account.userToken, account);
		refreshTokens.put(account.refreshToken, account);
		JSONObject data = new JSONObject();
		data.put("userId", account.userId);
		data.put("userName", account.userName);
		data.put("userToken", account.userToken);
		data.put("refreshToken", account.refreshToken);
		return ok(msg).put("data", data);
	}

	private static int realNameFlag(Account account) {
		return realNameRequired.contains(account.userName) && account.idCard == null ? 1 : 0;
	}

	private static boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** RSA/ECB/PKCS1 with the private half of the key /v2/init handed out; null when it does not decrypt. */
	private static String decrypt(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject ok(String msg) {
		return refuse(200, msg);
	}

	private static JSONObject refuse(int result, String msg) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("result", result);
			answer.put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return answer;
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** Decodes a form-urlencoded body or query. */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.length() == 0) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				map.put(URLDecoder.decode(pair, "UTF-8"), "");
			} else {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
