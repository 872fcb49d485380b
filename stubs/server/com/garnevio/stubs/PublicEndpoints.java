/*
 * Stand-in for the card server's public-service endpoints (port 8081, /HasmkServer/): bicycle
 * rent records by card number (JSON) and electricity accounts with their bills (XML), both kept
 * in memory from stubs/data/publicsvc.
 */
package com.garnevio.stubs;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PublicEndpoints {

	static void install(BackendServer server) throws IOException {
		final JSONObject rents, power;
		try {
			rents = new JSONObject(BackendServer.resource("publicsvc/rent_records.json"));
			power = new JSONObject(BackendServer.resource("publicsvc/power_accounts.json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}

		server.on(BackendServer.CARD_PORT, "/HasmkServer/rent/QueryRentBikeRecordInterface", request -> {
			JSONArray records = rents.optJSONArray(request.param("iccardNo"));
			JSONObject reply = new JSONObject().put("resultMessage", records == null ? "fail" : "success");
			if (records != null) {
				reply.put("rentBikeList", records);
			}
			return BackendServer.Reply.json(reply);
		});

		server.on(BackendServer.CARD_PORT, "/HasmkServer/personalCenter/searchPowerRecordInterface", request -> {
			JSONObject account = power.optJSONObject(request.param("idNum"));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><power>");
			if (account != null) {
				xml.append("<qianfeiResp>");
				for (String key : new String[]{"ZHH", "HM", "DZ"}) {
					element(xml, key, account.getString(key));
				}
				xml.append("</qianfeiResp><recordResp>");
				JSONArray bills = account.getJSONArray("powerList");
				for (int i = 0; i < bills.length(); i++) {
					xml.append("<powerList>");
					for (String key : new String[]{"DFNY", "JE", "SFSJ"}) {
						element(xml, key, bills.getJSONObject(i).getString(key));
					}
					xml.append("</powerList>");
				}
				xml.append("</recordResp>");
			}
			return BackendServer.Reply.text(xml.append("</power>").toString(), "text/xml; charset=UTF-8");
		});
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
