/*
 * Stand-in for the card server's card endpoints (port 8081, /HasmkServer/smk/ for the A card and
 * /HasmkServer/account/ for the B card): balances, trade records, loss reports, password change and
 * the medical-insurance balance, from the cards of stubs/data/card kept and changed in memory.
 */
package com.garnevio.stubs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CardEndpoints {

	private static final String BASE = "/HasmkServer/";

	static void install(BackendServer server) throws IOException {
		final JSONArray aCards, bCards;
		try {
			JSONObject data = new JSONObject(BackendServer.resource("card/cards.json"));
			aCards = data.getJSONArray("acards");
			bCards = data.getJSONArray("bcards");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		// A card: "ID" is the card number or the holder's ID number; B card: "iccardNo"
		server.on(BackendServer.CARD_PORT, BASE + "smk/acctBalance", r -> balance(login(aCards, r.param("ID"), r.param("password"), true), "custAcct"));
		server.on(BackendServer.CARD_PORT, BASE + "smk/qianbaoBalance", r -> balance(login(aCards, r.param("ID"), r.param("password"), true), "qianbaoAcct"));
		server.on(BackendServer.CARD_PORT, BASE + "account/checkbalance", r -> balance(login(bCards, r.param("iccardNo"), r.param("password"), false), "custAcct"));
		server.on(BackendServer.CARD_PORT, BASE + "account/QianBaoBalance", r -> balance(login(bCards, r.param("iccardNo"), r.param("password"), false), "qianbaoAcct"));
		// spinner position 1..3: the last 1..3 months for the A card, 2/4/6 months for the B card
		server.on(BackendServer.CARD_PORT, BASE + "smk/TradeList", r -> trades(login(aCards, r.param("ID"), r.param("password"), true), r.param("position"), 1));
		server.on(BackendServer.CARD_PORT, BASE + "account/TradeList", r -> trades(login(bCards, r.param("iccardNo"), r.param("password"), false), r.param("position"), 2));

		server.on(BackendServer.CARD_PORT, BASE + "smk/cardyuguashi", r -> reportLoss(aCards, r.param("idNum"), r.param("iccardNo")));
		server.on(BackendServer.CARD_PORT, BASE + "smk/BcardyuguashiInterface", r -> reportLoss(bCards, r.param("idNum"), r.param("iccardNo")));
		server.on(BackendServer.CARD_PORT, BASE + "account/queryBCardListInterface", r -> {
			JSONArray list = new JSONArray();
			synchronized (bCards) {
				for (int i = 0; i < bCards.length(); i++) {
					if (bCards.getJSONObject(i).getString("idNum").equals(r.param("idNum"))) {
						list.put(new JSONObject().put("iccardNo", bCards.getJSONObject(i).getString("iccardNo")));
					}
				}
			}
			return BackendServer.Reply.json(list);
		});
		server.on(BackendServer.CARD_PORT, BASE + "smk/BcardxiugaimimaInterface", r -> {
			synchronized (bCards) {
				JSONObject card = login(bCards, r.param("cardnum"), r.param("oldpwd"), false);
				if (card == null || !card.getString("idNum").equals(r.param("idNum")) || r.param("newpwd").isEmpty()) {
					return BackendServer.Reply.text("fail");
				}
				card.put("password", r.param("newpwd"));
				return BackendServer.Reply.text("success");
			}
		});
		server.on(BackendServer.CARD_PORT, BASE + "account/SocialBalance", r -> {
			JSONObject card = find(aCards, r.param("iccardNo"));
			JSONObject reply = new JSONObject();
			if (card == null || !card.getString("idNum").equals(r.param("idNum"))) {
				return BackendServer.Reply.json(reply.put("resultMessage", "fail"));
			}
			return BackendServer.Reply.json(reply.put("resultMessage", "success").put("socialInsurance", new JSONObject()
					.put("id", card.getString("idNum")).put("cardno", card.getString("iccardNo")).put("balance", yuan(card.getInt("insurance")))));
		});
	}

	private static JSONObject find(JSONArray cards, String iccardNo) throws JSONException {
		synchronized (cards) {
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getString("iccardNo").equals(iccardNo)) {
					return cards.getJSONObject(i);
				}
			}
		}
		return null;
	}

	/** The card known by its number (or, for the A card, its holder's ID number) whose password matches. */
	private static JSONObject login(JSONArray cards, String id, String password, boolean orIdNum) throws JSONException {
		synchronized (cards) {
			for (int i = 0; i < cards.length(); i++) {
				JSONObject card = cards.getJSONObject(i);
				boolean known = card.getString("iccardNo").equals(id) || (orIdNum && card.getString("idNum").equals(id));
				if (known && card.getString("password").equals(password)) {
					return card;
				}
			}
		}
		return null;
	}

	private static BackendServer.Reply balance(JSONObject card, String type) throws JSONException {
		JSONObject reply = new JSONObject().put("resultMessage", card == null ? "fail" : "success");
		if (card != null) {
			JSONObject acct = new JSONObject().put("iccardNo", card.getString("iccardNo"));
			if (type.equals("custAcct")) {
				acct.put("acctType", card.getString("acctType")).put("relBalance", yuan(card.getInt("acct")));
			} else {
				acct.put("relBalance", yuan(card.getInt("qianbao")));
			}
			reply.put(type, acct);
		}
		return BackendServer.Reply.json(reply);
	}

	private static BackendServer.Reply trades(JSONObject card, String position, int monthsPerStep) throws JSONException {
		if (card == null || !position.matches("[123]")) {
			return BackendServer.Reply.json(new JSONObject().put("resultMessage", "fail"));
		}
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -monthsPerStep * Integer.parseInt(position));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		JSONArray list = new JSONArray();
		JSONArray trades = card.getJSONArray("trades");
		for (int i = 0; i < trades.length(); i++) {
			JSONObject trade = trades.getJSONObject(i);
			Calendar date = Calendar.getInstance();
			date.add(Calendar.DAY_OF_MONTH, -trade.getInt("daysAgo"));
			if (!date.before(from)) {
				list.put(new JSONObject().put("where", trade.getString("where"))
						.put("trademoney", String.valueOf(trade.getInt("trademoney"))).put("tradedate", format.format(date.getTime())));
			}
		}
		return BackendServer.Reply.json(new JSONObject().put("resultMessage", "success").put("tqTradeRightList", list));
	}

	/** Marks the card of this holder as reported lost; a card already reported cannot be reported again. */
	private static BackendServer.Reply reportLoss(JSONArray cards, String idNum, String iccardNo) throws JSONException {
		synchronized (cards) {
			JSONObject card = find(cards, iccardNo);
			if (card == null || !card.getString("idNum").equals(idNum) || card.optBoolean("lost")) {
				return BackendServer.Reply.text("fail");
			}
			card.put("lost", true);
			return BackendServer.Reply.text("success");
		}
	}

	private static String yuan(int cents) {
		return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
	}
}
