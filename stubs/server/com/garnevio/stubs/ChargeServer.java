/*
 * Stand-in for the charge (圈存) server that the app's ChargeServiceSocketImpl talks to over plain
 * sockets, written for this project from the client's requests and parsers. It keeps card accounts
 * (password, account balance, status, load key, records) loaded from stubs/data/charge and answers
 * on this machine's loopback, ports 9900 and 8071, both formats on both ports:
 * - XML "<SVC>" requests (service by BIPCODE), answered with /SVC/SVCCONT/CHANGERSP/{RESPCODE, MAC2,
 *   RESPDESC}; MAC2 carries the load MAC, or the value a query asks for (balance, records), and is
 *   left out of a reply that has none, such as a refusal;
 *   RESPDESC is ASCII with \\uXXXX escapes, which the client turns back into text (UTF2GBK).
 * - fixed-width requests (32-character method name first), answered with the request echoed and
 *   the fields the client cuts out after it.
 * Loads are authorised like a card host does: MAC1 from the card is checked and MAC2 computed with
 * the card's load key (first 4 bytes of HmacSHA256 over the hex fields).
 */
package com.garnevio.stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChargeServer {

	public static final int XML_PORT = 9900;
	public static final int STATUS_PORT = 8071;
	/** Card status the client (RechargeUtil.checkCardStatus) takes as a usable card. */
	static final int STATUS_NORMAL = 9;
	/** Key the client encrypts group-verify passwords with (ChargeServiceSocketImpl.KEY_STRING). */
	private static final String PASSWORD_KEY = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
	/** Lengths of the fixed-width requests, by method name. */
	private static final Map<String, Integer> FIXED = new HashMap<String, Integer>();
	static {
		FIXED.put("CHECKCARDSTATUS", 48);
		FIXED.put("GROUPVERIFY", 92);
		FIXED.put("MAC1AUTH", 184);
	}
	private static final Pattern FIELD = Pattern.compile("<([A-Za-z0-9]+)>([^<]*)</\\1>");

	private static ChargeServer instance;

	private final JSONObject accounts;
	/** Account recharges that may still be reversed: {procId, cardNo, amount}. */
	private final List<Object[]> recharges = new ArrayList<Object[]>();

	private ChargeServer(JSONObject accounts) {
		this.accounts = accounts;
	}

	/** Starts both ports once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (instance != null) {
			return;
		}
		ChargeServer server;
		try {
			server = new ChargeServer(new JSONObject(BackendServer.resource("charge/accounts.json")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server.listen(XML_PORT);
		server.listen(STATUS_PORT);
		instance = server;
	}

	private void listen(int port) throws IOException {
		final ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (BindException e) {
			// another class loader of this JVM (a second Robolectric sandbox) already serves the port
			return;
		}
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					Thread worker = new Thread(() -> serve(socket), "charge-" + port);
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "charge-accept-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The client writes its request and waits for the reply and the end of stream, without closing its side. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder request = new StringBuilder();
			char[] buffer = new char[2048];
			while (!complete(request)) {
				int n = in.read(buffer);
				if (n < 0) {
					break;
				}
				request.append(buffer, 0, n);
			}
			String reply = request.length() > 0 && request.charAt(0) == '<' ? answerXml(request.toString()) : answerFixed(request.toString());
			OutputStream out = s.getOutputStream();
			out.write(reply.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} catch (Exception e) {
			// the client sees the connection close and reports a parse error
		}
	}

	private static boolean complete(StringBuilder request) {
		if (request.length() > 0 && request.charAt(0) == '<') {
			return request.indexOf("</SVC>") >= 0;
		}
		if (request.length() < 32) {
			return false;
		}
		Integer length = FIXED.get(request.substring(0, 32).trim());
		return length == null || request.length() >= length;
	}

	// ---- XML services ----

	private synchronized String answerXml(String request) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		Matcher m = FIELD.matcher(request);
		while (m.find()) {
			f.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));
		}
		String bip = String.valueOf(f.get("BIPCODE"));
		if ("0018".equals(bip)) {
			return reverse(f.get("ReverseNo"));
		}
		String cardNo = String.valueOf(f.get("CARDNO")).trim();
		JSONObject account = accounts.optJSONObject(cardNo);
		if (account == null) {
			return xml("1001", "", "卡号不存在");
		}
		if ("0007".equals(bip)) {
			return xml("0000", String.valueOf(account.getLong("balance")), "查询成功");
		}
		if ("0013".equals(bip)) {
			return xml("0000", records(account, f.get("BEGINTIME"), f.get("ENDTIME")), "查询成功");
		}
		if (account.getInt("status") != STATUS_NORMAL) {
			return xml("1004", "", "卡片状态异常，不能交易");
		}
		if ("0016".equals(bip)) {
			return macOk(account, f) ? xml("0000", "", "卡片合法") : xml("1005", "", "MAC1校验失败");
		}
		if (!account.getString("password").equals(f.get("PASSWORD"))) {
			return xml("1002", "", "账户密码错误");
		}
		if ("0017".equals(bip)) {
			long amount = Long.parseLong(f.get("ACCTRECHARGE").trim());
			account.put("balance", account.getLong("balance") + amount);
			record(account, "01", amount);
			recharges.add(new Object[]{f.get("PROCID"), cardNo, amount});
			return xml("0000", String.valueOf(account.getLong("balance")), "充值成功");
		}
		if ("0004".equals(bip)) {
			if (!macOk(account, f)) {
				return xml("1005", "", "MAC1校验失败");
			}
			// "03": the load is paid from the card's account; "01": from the bank, the account stays
			long amount = Long.parseLong(f.get("TRADEMONEY").trim());
			if ("03".equals(f.get("TRADETYPECODE"))) {
				if (account.getLong("balance") < amount) {
					return xml("1003", "", "账户余额不足");
				}
				account.put("balance", account.getLong("balance") - amount);
				record(account, "02", amount);
			}
			return xml("0000", mac2(account, f.get("RNDNUMBER2"), f.get("CARDTRADENO"), amount, f.get("TRADETYPE"),
					f.get("TERMNO"), f.get("HOSTDATE"), f.get("HOSTTIME")), "圈存授权成功");
		}
		return xml("9999", "", "不支持的交易");
	}

	private String reverse(String procId) throws JSONException {
		for (int i = recharges.size() - 1; i >= 0; i--) {
			Object[] r = recharges.get(i);
			if (r[0].equals(procId)) {
				JSONObject account = accounts.getJSONObject((String) r[1]);
				long amount = (Long) r[2];
				if (account.getLong("balance") < amount) {
					return xml("1003", "", "账户余额不足，不能冲正");
				}
				recharges.remove(i);
				account.put("balance", account.getLong("balance") - amount);
				record(account, "06", amount);
				return xml("0000", String.valueOf(account.getLong("balance")), "冲正成功");
			}
		}
		return xml("1006", "", "原交易不存在");
	}

	/** Types as the card records them: 01 recharge, 02 load, 06 recharge reversal. */
	private static void record(JSONObject account, String type, long amount) throws JSONException {
		account.getJSONArray("records").put(new JSONObject().put("date", new SimpleDateFormat("yyyyMMdd").format(new Date()))
				.put("type", type).put("amount", amount));
	}

	/** Records dated from..to, as "date,type,amount" joined with ";". */
	private static String records(JSONObject account, String from, String to) throws JSONException {
		StringBuilder sb = new StringBuilder();
		JSONArray records = account.getJSONArray("records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			String date = r.getString("date");
			if (date.compareTo(String.valueOf(from)) >= 0 && date.compareTo(String.valueOf(to)) <= 0) {
				sb.append(sb.length() == 0 ? "" : ";").append(date).append(',').append(r.getString("type")).append(',')
						.append(r.getLong("amount"));
			}
		}
		return sb.toString();
	}

	private static boolean macOk(JSONObject account, Map<String, String> f) throws Exception {
		return mac(account, f.get("RNDNUMBER2"), f.get("CARDTRADENO"), hex8(Long.parseLong(f.get("CARDOLDBAL").trim())),
				hex8(Long.parseLong(f.get("TRADEMONEY").trim())), f.get("TRADETYPE"), f.get("TERMNO")).equalsIgnoreCase(f.get("MAC1"));
	}

	private static String xml(String code, String mac2, String desc) {
		StringBuilder d = new StringBuilder();
		for (char c : desc.toCharArray()) {
			d.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return "<SVC><SVCHEAD><ORIGDOMAIN>01</ORIGDOMAIN><HOMEDOMAIN>TY</HOMEDOMAIN></SVCHEAD><SVCCONT><CHANGERSP><RESPCODE>" + code
				+ "</RESPCODE>" + (mac2.isEmpty() ? "" : "<MAC2>" + mac2 + "</MAC2>") + "<RESPDESC>" + d + "</RESPDESC></CHANGERSP></SVCCONT></SVC>";
	}

	// ---- fixed-width services ----

	private synchronized String answerFixed(String req) throws Exception {
		String method = req.substring(0, 32).trim();
		if ("CHECKCARDSTATUS".equals(method)) {
			JSONObject account = accounts.optJSONObject(req.substring(32, 48).trim());
			if (account == null) {
				return req + "00" + "0001" + "card not registered";
			}
			int status = account.getInt("status");
			return req + "01" + String.format("%04d", status) + (status == STATUS_NORMAL ? "card normal" : "card reported lost");
		}
		if ("GROUPVERIFY".equals(method)) {
			JSONObject account = byAsn(req.substring(32, 52).trim());
			if (account == null) {
				return req + String.format("%012d", 0) + "0001" + "card not registered";
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
			String password;
			try {
				password = new String(cipher.doFinal(bytes(req.substring(60).trim())), StandardCharsets.UTF_8);
			} catch (Exception e) {
				password = null;
			}
			if (!account.getString("password").equals(password)) {
				return req + String.format("%012d", 0) + "0002" + "password error";
			}
			return req + String.format("%012d", account.getLong("balance")) + "0000" + "verified";
		}
		if ("MAC1AUTH".equals(method)) {
			JSONObject account = accounts.optJSONObject(req.substring(84, 100).trim());
			if (account == null) {
				return req + "00000000" + "0001" + "card not registered";
			}
			String rnd = req.substring(120, 128), tradeNo = req.substring(128, 132), type = req.substring(156, 158);
			String term = req.substring(68, 80).trim();
			long amount = Long.parseLong(req.substring(144, 156));
			String mac1 = mac(account, rnd, tradeNo, hex8(Long.parseLong(req.substring(132, 144))), hex8(amount), type, term);
			if (!mac1.equalsIgnoreCase(req.substring(162, 170))) {
				return req + "00000000" + "0005" + "mac1 error";
			}
			return req + mac2(account, rnd, tradeNo, amount, type, term, req.substring(170, 178), req.substring(178, 184))
					+ "0000" + "ok";
		}
		return "";
	}

	private JSONObject byAsn(String asn) throws JSONException {
		JSONArray names = accounts.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONObject account = accounts.getJSONObject(names.getString(i));
			if (account.getString("asn").equals(asn)) {
				return account;
			}
		}
		return null;
	}

	// ---- load MACs ----

	private static String mac2(JSONObject account, String rnd, String tradeNo, long amount, String type, String term,
			String date, String time) throws Exception {
		return mac(account, rnd, tradeNo, hex8(amount), type, term, date, time);
	}

	private static String mac(JSONObject account, String... fields) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(bytes(account.getString("key")), "HmacSHA256"));
		StringBuilder data = new StringBuilder();
		for (String field : fields) {
			data.append(String.valueOf(field).trim().toUpperCase());
		}
		byte[] h = mac.doFinal(data.toString().getBytes(StandardCharsets.US_ASCII));
		return String.format("%02X%02X%02X%02X", h[0], h[1], h[2], h[3]);
	}

	private static String hex8(long value) {
		return String.format("%08X", value);
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
