/*
 * Stand-in for the shop server's endpoints: getShops.action answers the shops of
 * stubs/data/shop/shops.json picked and ordered by the request (radius in metres from the given
 * position, keyword in the name or address, type, discount, rank field, page of ten), with
 * {"state":"fail"} when none is left; getShopsGoods.action answers the goods of one shop.
 */
package com.garnevio.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopEndpoints {

	private static final String BASE = "/haeoop/view/eoop/hamk/manage/";
	private static final int PAGE_SIZE = 10;

	static void install(BackendServer server) throws java.io.IOException {
		final List<JSONObject> shops = load("shop/shops.json");
		final List<JSONObject> goods = load("shop/goods.json");
		server.on(BackendServer.MEMBER_PORT, BASE + "getShops.action", request -> getShops(shops, request));
		server.on(BackendServer.MEMBER_PORT, BASE + "getShopsGoods.action", request -> {
			JSONArray data = new JSONArray();
			for (JSONObject item : goods) {
				if (item.getString("shopid").equals(request.param("shopId"))) {
					data.put(item);
				}
			}
			return BackendServer.Reply.json(new JSONObject().put("count", data.length()).put("data", data));
		});
	}

	private static BackendServer.Reply getShops(List<JSONObject> shops, BackendServer.Request request)
			throws Exception {
		final double latitude = Double.parseDouble(request.param("latitude"));
		final double longitude = Double.parseDouble(request.param("longitude"));
		String radius = request.param("radius");
		String keyword = request.param("keyword");
		String type = request.param("type");
		String discount = request.param("discount");
		final String rank = request.param("rank");
		int page = request.param("page").isEmpty() ? 1 : Integer.parseInt(request.param("page"));

		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : shops) {
			if (!radius.isEmpty() && Integer.parseInt(radius) > 0
					&& distance(shop, latitude, longitude) > Integer.parseInt(radius)) {
				continue;
			}
			if (!keyword.isEmpty() && !shop.getString("name").contains(keyword)
					&& !shop.getString("address").contains(keyword)) {
				continue;
			}
			if (!type.isEmpty() && !shop.getString("type").equals(type)) {
				continue;
			}
			if (!discount.isEmpty() && !shop.getString("discount").equals(discount)) {
				continue;
			}
			found.add(shop);
		}
		// no rank: nearest first; otherwise ordered by the named field
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (rank.isEmpty() || !a.has(rank)) {
					return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
				}
				return a.optString(rank).compareTo(b.optString(rank));
			}
		});
		int from = (page - 1) * PAGE_SIZE;
		if (from >= found.size()) {
			return BackendServer.Reply.json(new JSONObject().put("state", "fail").put("reason", "no shops"));
		}
		JSONArray list = new JSONArray();
		for (JSONObject shop : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
			list.put(shop);
		}
		return BackendServer.Reply.json(new JSONObject().put("state", "success").put("shops", list));
	}

	/** Metres between the shop and the position, on a sphere. */
	private static double distance(JSONObject shop, double latitude, double longitude) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(shop.optDouble("latitude"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(shop.optDouble("longitude") - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static List<JSONObject> load(String name) throws java.io.IOException {
		try {
			JSONArray array = new JSONArray(BackendServer.resource(name));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
			return list;
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}
}
